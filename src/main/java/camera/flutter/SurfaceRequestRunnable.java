/*
 * Runs one action on a SurfaceRequest: type 0 releases it, and any other type cancels its surface
 * future with interruption allowed.
 */
package camera.flutter;

import core.SurfaceRequest;

public final class SurfaceRequestRunnable implements Runnable {
    public final int type;
    public final SurfaceRequest surfaceRequest;

    public SurfaceRequestRunnable(SurfaceRequest surfaceRequest, int type) {
        this.type = type;
        this.surfaceRequest = surfaceRequest;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                surfaceRequest.release();
                return;
            default:
                surfaceRequest.surfaceFuture.cancel(true);
                return;
        }
    }
}
