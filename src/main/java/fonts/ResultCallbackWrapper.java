/*
 * Forwards each outcome to the wrapped InitCallback and then shuts the pool down, so after the
 * first outcome the pool accepts no new tasks.
 */
package fonts;

import java.util.concurrent.ThreadPoolExecutor;

import support.InitCallback;

/** Passes the outcome on to the InitCallback, then shuts the pool down. */
public final class ResultCallbackWrapper implements InitCallback {
    public final InitCallback callback;
    public final ThreadPoolExecutor pool;

    public ResultCallbackWrapper(InitCallback callback, ThreadPoolExecutor pool) {
        this.callback = callback;
        this.pool = pool;
    }

    @Override
    public void onLoaded(Object value) {
        // The callback runs before shutdown; if it throws, shutdown is skipped.
        callback.onLoaded(value);
        pool.shutdown();
    }

    @Override
    public void onFailed(Throwable throwable) {
        callback.onFailed(throwable);
        pool.shutdown();
    }
}
