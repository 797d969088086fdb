/*
 * immediateFuture returns an Outcome already completed with the value, null included.
 */
package futures;

import listenable.ListenableFuture;

public final class Results {
    public static ListenableFuture immediateFuture(Object value) {
        return new Outcome(0, value);
    }
}
