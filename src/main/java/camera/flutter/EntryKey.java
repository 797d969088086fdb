/*
 * An empty marker type; EntryHandler.handleEntry takes one alongside each map entry.
 */
package camera.flutter;

public interface EntryKey {
}
