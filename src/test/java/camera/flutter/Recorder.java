/*
 * Test helper: a list that appends the argument of every callback in call order, successes and
 * failures alike, so a test can check exactly what arrived and in what sequence.
 */
package camera.flutter;

import java.util.ArrayList;
import java.util.List;

import coreimpl.ResultHandler;
import support.InitCallback;

/** Records each outcome that it is called with. */
final class Recorder extends ArrayList implements InitCallback, ResultHandler.Callback {
    @Override
    public void onLoaded(Object value) {
        add(value);
    }

    @Override
    public void onFailed(Throwable throwable) {
        add(throwable);
    }

    @Override
    public void onSuccess(List list) {
        add(list);
    }

    @Override
    public void onError(Throwable throwable) {
        add(throwable);
    }
}
