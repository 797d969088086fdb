/*
 * Ends one focus and metering request, either as a timeout that reports failure or as an
 * auto-cancel that clears the request's regions. Each instance keeps the controller's sessionId
 * from when it was made, so a timer from an earlier request returns without effect. Both types
 * detach the controller's AF callback from the session's capture listeners before acting.
 */
package camera2;

import core.ControlCancelledException;

/** The focus timeout (type 0) or the auto-cancel (type 1) of one focus and metering request. */
public final class TimeoutRunnable implements Runnable {
    public final FocusMeteringController controller;
    public final long sessionId;
    public final int type;

    public TimeoutRunnable(FocusMeteringController controller, long sessionId, int type) {
        this.controller = controller;
        this.sessionId = sessionId;
        this.type = type;
    }

    @Override
    public void run() {
        // A timer left from an earlier request does nothing.
        if (sessionId != controller.sessionId) {
            return;
        }
        // Later capture results then no longer reach the AF callback or update the controller's
        // focus state.
        controller.control.captureCallbacks.listeners.remove(controller.afCallback);
        switch (type) {
            case 0:
                if (controller.completer != null) {
                    // A timeout reports focus as failed rather than as an error.
                    controller.completer.set(false);
                    controller.completer = null;
                }
                return;
            default:
                controller.afRects = FocusMeteringController.EMPTY_RECTANGLES;
                controller.aeRects = FocusMeteringController.EMPTY_RECTANGLES;
                controller.awbRects = FocusMeteringController.EMPTY_RECTANGLES;
                controller.awaitingFocus = false;
                if (controller.timeoutFuture != null) {
                    // The pending timeout is cancelled because this request is ending now.
                    controller.timeoutFuture.cancel(true);
                    controller.timeoutFuture = null;
                }
                // Starts a new session configuration once the metering rectangles are cleared.
                controller.control.updateSessionConfig();
                if (controller.completer != null) {
                    controller.completer.setException(new ControlCancelledException("Cancelled by cancelFocusAndMetering()"));
                    controller.completer = null;
                }
                return;
        }
    }
}
