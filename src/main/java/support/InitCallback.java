/*
 * An outcome callback: onLoaded with a value, or onFailed with a Throwable.
 */
package support;

public interface InitCallback {
    void onLoaded(Object value);

    void onFailed(Throwable throwable);
}
