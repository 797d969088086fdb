package coreimpl;

/** In rising order. */
public enum RequirementPriority {
    /**
     * compareTo follows declaration order; reordering changes which value MutableConfig keeps.
     */
    OPTIONAL, HIGH_PRIORITY_REQUIRED
}
