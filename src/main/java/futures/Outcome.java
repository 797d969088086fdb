package futures;

import concurrent.Completer;

/** A future that is finished from the start. */
public final class Outcome extends Completer {
    /** Type 1 fails with value, a Throwable; type 0 is done with value. */
    public Outcome(int type, Object value) {
        // Type 1 needs a Throwable or the cast throws; any other type completes normally.
        if (type == 1) {
            setException((Throwable) value);
        } else {
            set(value);
        }
    }
}
