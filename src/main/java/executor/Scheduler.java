package executor;

import android.os.Handler;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Runs tasks after a delay on a Handler's thread. */
public final class Scheduler {
    public final Handler handler;

    public Scheduler(Handler handler) {
        this.handler = handler;
    }

    /** Cancelling the returned Future keeps the task from running. */
    public Future schedule(Runnable task, long delay, TimeUnit unit) {
        // FutureTask makes cancel take effect: once cancelled, its run returns without calling
        // task.
        FutureTask future = new FutureTask(task, null);
        // postDelayed takes milliseconds, so a delay under one millisecond truncates to 0.
        handler.postDelayed(future, unit.toMillis(delay));
        return future;
    }
}
