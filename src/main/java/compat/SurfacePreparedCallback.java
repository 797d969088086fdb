/*
 * Keeps a CameraCaptureSession.StateCallback in a final field and adds no behaviour.
 */
package compat;

import android.hardware.camera2.CameraCaptureSession;

public final class SurfacePreparedCallback {
    public final CameraCaptureSession.StateCallback wrapped;

    public SurfacePreparedCallback(CameraCaptureSession.StateCallback wrapped) {
        this.wrapped = wrapped;
    }
}
