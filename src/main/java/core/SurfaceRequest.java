package core;

import android.view.Surface;

import java.util.concurrent.Executor;

import concurrent.Completer;

import function.ValueReceiver;

/** A request for a Surface to draw frames on, in the given dynamic range. */
public final class SurfaceRequest {
    public final Object lock = new Object();
    public ValueReceiver infoListener;
    public Executor infoExecutor;
    /** Set with the Surface by the surface provider. */
    public final Completer surfaceFuture = new Completer();
    public final DynamicRange dynamicRange;

    public SurfaceRequest(DynamicRange dynamicRange) {
        this.dynamicRange = dynamicRange;
    }

    /** Finishes the request: a Surface already provided is released, a pending one cancelled. */
    public void release() {
        // Cancel returns false once the future is done. A failed future is checked first because
        // getNow would throw for it. Only a normal completion holding a Surface is released.
        if (!surfaceFuture.cancel(true) && !surfaceFuture.isCompletedExceptionally()
                && surfaceFuture.getNow(null) instanceof Surface surface) {
            surface.release();
        }
    }
}
