/*
 * Listens to capture results for one focus and metering request, as one of Camera2Session's
 * capture listeners. While the controller awaits focus, a locked AF state ends focus as successful
 * or failed, which is recorded in the controller's awaitingFocus and focusCompleted flags. Once
 * focus is done and a result arrives from a session configuration at least as new as
 * sessionUpdateId, it completes the controller's completer and removes itself. Until then it
 * copies each result's AF state into the controller.
 */
package camera2;

import android.hardware.camera2.CaptureResult;

import coreimpl.Result;
import coreimpl.ResultConsumer;

/** Watches capture results for the end of focus, then finishes the controller's request. */
public final class AfCallback implements ResultConsumer {
    public final FocusMeteringController controller;
    public final boolean afAutoSupported;
    public final long sessionUpdateId;
    public boolean focusSuccessful;

    public AfCallback(FocusMeteringController controller, boolean afAutoSupported, long sessionUpdateId) {
        this.controller = controller;
        this.afAutoSupported = afAutoSupported;
        this.sessionUpdateId = sessionUpdateId;
    }

    @Override
    public void onResult(Result result) {
        capture.CaptureResult captureResult = (capture.CaptureResult) result;
        Integer afState = captureResult.afState;
        if (controller.awaitingFocus) {
            // Without AF AUTO or an AF state there is nothing to wait for: focus counts as successful.
            if (!afAutoSupported || afState == null || afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED) {
                endFocus(true);
            } else if (afState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED) {
                endFocus(false);
            }
        }
        // A result from an older configuration does not finish the request: with sessionUpdateId
        // 5, a result tagged 4 only updates focusState.
        if (controller.focusCompleted && captureResult.sessionConfigId >= sessionUpdateId) {
            if (controller.completer != null) {
                // Success needs at least one AF rectangle as well as a focused lock.
                controller.completer.set(controller.afRects.length > 0 && focusSuccessful);
                controller.completer = null;
            }
            controller.control.captureCallbacks.listeners.remove(this);
        } else {
            controller.focusState = afState;
        }
    }

    private void endFocus(boolean successful) {
        focusSuccessful = successful;
        controller.awaitingFocus = false;
        controller.focusCompleted = true;
    }
}
