package camera2;

import futures.Results;

import listenable.ListenableFuture;

/** Holds a capture session: open, then closed, then released. */
public final class SessionHolder {
    public boolean closed;
    public boolean released;

    public void close() {
        closed = true;
    }

    /** The returned future is done once the holder is released. */
    public ListenableFuture release() {
        released = true;
        // The future is already done when it is returned.
        return Results.immediateFuture(null);
    }
}
