/*
 * Declares a single method that takes a value and returns a ListenableFuture.
 */
package futures;

import listenable.ListenableFuture;

public interface Mapper {
    ListenableFuture apply(Object value);
}
