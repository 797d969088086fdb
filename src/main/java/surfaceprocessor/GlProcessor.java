package surfaceprocessor;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

import camera.flutter.CameraRunnable;
import camera.flutter.PreviewController;

/** A surface processor whose renderer runs on its GL executor. */
public final class GlProcessor {
    public final PreviewController renderer = new PreviewController();
    public final Executor glExecutor;
    /** Set by the processor's owner. */
    public volatile boolean released;

    public GlProcessor(Executor glExecutor) {
        this.glExecutor = glExecutor;
    }

    /** Runs task on the GL executor, or fallback once released or when the executor refuses. */
    public void executeSafely(Runnable task, Runnable fallback) {
        try {
            glExecutor.execute(new CameraRunnable(this, fallback, task, 4));
        } catch (RejectedExecutionException e) {
            // The executor refused the task, for example after shutdown; fallback then runs
            // synchronously on the caller's thread.
            fallback.run();
        }
    }
}
