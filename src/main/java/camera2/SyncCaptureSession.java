/*
 * An empty, non-final class that declares no fields or methods.
 */
package camera2;

public class SyncCaptureSession {
}
