package coreimpl;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ConfigFactory {
    /** An unmodifiable Map of setting to value. */
    public static Map from(MutableConfig config) {
        // The values are copied first, so later inserts into config do not show in the returned
        // map.
        return Collections.unmodifiableMap(new HashMap(config.values));
    }
}
