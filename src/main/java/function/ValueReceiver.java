/*
 * A single-method callback that takes one untyped value; SurfaceRequest keeps one as infoListener.
 */
package function;

public interface ValueReceiver {
    void accept(Object value);
}
