/*
 * Receives each Result; Camera2Session's CaptureCallbacks passes one to every listener.
 */
package coreimpl;

public interface ResultConsumer {
    void onResult(Result result);
}
