package coreimpl;

public class DeferrableSurface {
    public boolean closed;

    /** Marks the surface closed: no session may use it after this. */
    public void close() {
        // Calling this again has no further effect.
        closed = true;
    }
}
