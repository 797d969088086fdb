/*
 * Tears down one preview surface when its request finishes. It detaches the request's info
 * listener and executor under the request lock and stops frame callbacks. It releases the texture
 * and surface, then lowers the camera's open-surface count and lets the camera decide whether to
 * release itself.
 */
package camera.flutter;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import core.SurfaceRequest;

import function.ValueReceiver;

public final class SurfaceCleanupConsumer implements ValueReceiver {
    public final CameraSession camera;
    public final SurfaceRequest request;
    public final SurfaceTexture texture;
    public final Surface surface;

    public SurfaceCleanupConsumer(CameraSession camera, SurfaceRequest request, SurfaceTexture texture, Surface surface) {
        this.camera = camera;
        this.request = request;
        this.texture = texture;
        this.surface = surface;
    }

    @Override
    public final void accept(Object result) {
        synchronized (request.lock) {
            request.infoListener = null;
            request.infoExecutor = null;
        }
        // Frame callbacks are detached before the texture is released.
        texture.setOnFrameAvailableListener(null);
        texture.release();
        surface.release();
        camera.openSurfaceCount--;
        camera.maybeRelease();
    }
}
