/*
 * Guards for the renderer; each throws IllegalStateException when its check fails.
 */
package glutil;

public final class Util {
    public static void checkInitialized(boolean actual, boolean expected) {
        if (actual != expected) {
            // The expected value picks the message, so PreviewController.init, which passes false,
            // reports a second init as already initialized.
            throw new IllegalStateException(expected ? "Renderer is not initialized." : "Renderer is already initialized.");
        }
    }

    public static void checkGlThread(Thread glThread) {
        if (Thread.currentThread() != glThread) {
            throw new IllegalStateException("Not called on the GL thread.");
        }
    }
}
