/*
 * A callback that receives a map entry together with its EntryKey.
 */
package executor;

import java.util.Map;

import camera.flutter.EntryKey;

public interface EntryHandler {
    void handleEntry(EntryKey key, Map.Entry entry);
}
