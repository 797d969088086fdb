package concurrent;

import java.util.concurrent.CompletableFuture;

import listenable.ListenableFuture;

/** A future finished by whoever was handed it; the first outcome wins. */
public class Completer extends CompletableFuture implements ListenableFuture {
    public boolean set(Object value) {
        // Returns false if the future is already completed or cancelled; the first outcome stays.
        return complete(value);
    }

    public boolean setException(Throwable throwable) {
        return completeExceptionally(throwable);
    }
}
