/*
 * Checked exception that TimeoutRunnable uses to fail an auto-cancelled focus request.
 */
package core;

public final class ControlCancelledException extends Exception {
    public ControlCancelledException(String message) {
        super(message);
    }
}
