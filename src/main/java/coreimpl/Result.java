/*
 * Marker interface for values passed to ResultConsumer.onResult; capture results implement it.
 */
package coreimpl;

public interface Result {
}
