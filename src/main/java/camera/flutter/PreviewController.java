package camera.flutter;

import android.util.Log;

import core.SessionConfig;

import glutil.ImageFormat;
import glutil.Util;

/**
 * Stand-in for the OpenGL renderer: no GL runs here. It keeps the renderer's state (initialized,
 * GL thread, input format, texture) and logs which program it activates.
 */
public final class PreviewController {
    /**
     * Shared by all renderers and bumped only under the class lock, so each init gets a distinct
     * id, starting at 1.
     */
    private static int nextTextureId = 1;

    public boolean initialized;
    public Thread glThread;
    public ImageFormat inputFormat = ImageFormat.DEFAULT;
    public int textureId;

    /** Initializes the renderer on the calling thread, which becomes its GL thread. */
    public void init(SessionConfig config) {
        // A second init throws IllegalStateException.
        Util.checkInitialized(initialized, false);
        // Util.checkGlThread compares callers against this thread.
        glThread = Thread.currentThread();
        synchronized (PreviewController.class) {
            textureId = nextTextureId++;
        }
        initialized = true;
    }

    /** Makes the program for the current input format the active one on the texture. */
    public void activateProgram(int textureId) {
        Log.d("PreviewController", "Activated " + inputFormat + " program on texture " + textureId);
    }
}
