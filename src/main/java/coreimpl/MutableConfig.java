package coreimpl;

import java.util.HashMap;
import java.util.Map;

/** Settings and their values, each inserted with a priority. */
public final class MutableConfig {
    public final Map values = new HashMap();
    public final Map priorities = new HashMap();

    public static MutableConfig create() {
        return new MutableConfig();
    }

    public void insert(Object option, Object value) {
        // OPTIONAL is the lowest priority, so it never replaces a required value.
        insertWithPriority(option, RequirementPriority.OPTIONAL, value);
    }

    /** The value replaces the stored one unless that one has a higher priority. */
    public void insertWithPriority(Object option, RequirementPriority priority, Object value) {
        RequirementPriority stored = (RequirementPriority) priorities.get(option);
        // An equal priority also replaces, so among equals the last insert wins; a lower priority
        // is ignored.
        if (stored == null || stored.compareTo(priority) <= 0) {
            values.put(option, value);
            priorities.put(option, priority);
        }
    }
}
