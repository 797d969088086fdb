package coreimpl;

import androidx.lifecycle.z_2;

public final class SessionEntry {
    private final String id;
    private final z_2 state;

    public SessionEntry(String id, z_2 state) {
        this.id = id;
        this.state = state;
    }

    public String getId() {
        return id;
    }

    /** The session's state, or null when it has none. */
    public z_2 getStateLiveData() {
        return state;
    }
}
