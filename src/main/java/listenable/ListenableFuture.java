/*
 * A Future with nothing added; Completer implements it on top of CompletableFuture.
 */
package listenable;

import java.util.concurrent.Future;

public interface ListenableFuture extends Future {
}
