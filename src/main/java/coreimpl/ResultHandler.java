/*
 * Wraps one Callback, which gets either a List on success or a Throwable on error.
 */
package coreimpl;

import java.util.List;

public final class ResultHandler {
    public final Callback callback;

    public ResultHandler(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onSuccess(List list);

        void onError(Throwable throwable);
    }
}
