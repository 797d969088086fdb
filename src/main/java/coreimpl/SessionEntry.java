package coreimpl;

import androidx.lifecycle.LiveData;

public final class SessionEntry {
    private final String id;
    /**
     * May be null; getStateLiveData returns it as it is.
     */
    private final LiveData state;

    public SessionEntry(String id, LiveData state) {
        this.id = id;
        this.state = state;
    }

    public String getId() {
        return id;
    }

    /** The session's state, or null when it has none. */
    public LiveData getStateLiveData() {
        return state;
    }
}
