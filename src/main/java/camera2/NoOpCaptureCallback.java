/*
 * A CameraCaptureSession.CaptureCallback that overrides nothing, so every event is ignored.
 */
package camera2;

import android.hardware.camera2.CameraCaptureSession;

public final class NoOpCaptureCallback extends CameraCaptureSession.CaptureCallback {
}
