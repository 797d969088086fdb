package camera.flutter;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

/** A preview session: its renderer, run on the session's GL executor, and its open surfaces. */
public final class CameraSession {
    /**
     * Read in maybeRelease without a lock; released is set only while this count is 0.
     */
    public final PreviewController renderer = new PreviewController();
    public final Executor glExecutor;
    /**
     * Volatile, so a release made on one thread is seen by the GL executor's thread.
     */
    public volatile boolean released;
    public int openSurfaceCount;

    public CameraSession(Executor glExecutor) {
        this.glExecutor = glExecutor;
    }

    /** Runs task on the GL executor, or fallback once the session is released or the executor refuses. */
    public void executeSafely(Runnable task, Runnable fallback) {
        try {
            glExecutor.execute(new CameraRunnable(this, fallback, task, 0));
        } catch (RejectedExecutionException e) {
            // The executor refused the task, for example after shutdown; fallback then runs on the
            // calling thread.
            fallback.run();
        }
    }

    /** Releases the session once no surface is left open. */
    public void maybeRelease() {
        if (openSurfaceCount == 0) {
            released = true;
        }
    }
}
