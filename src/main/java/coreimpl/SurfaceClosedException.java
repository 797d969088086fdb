package coreimpl;

/** A surface that a session needs was closed before it could be used. */
public final class SurfaceClosedException extends Exception {
    /**
     * The closed surface, so the caller can tell which one failed.
     */
    public final DeferrableSurface surface;

    public SurfaceClosedException(String message, DeferrableSurface surface) {
        super(message);
        this.surface = surface;
    }
}
