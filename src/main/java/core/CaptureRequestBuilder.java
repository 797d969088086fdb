/*
 * Collects a capture request's template, repeating-surface flag, implementation options and
 * capture callbacks, then builds a CaptureConfig from them. It is also a Result.
 */
package core;

import android.hardware.camera2.CameraCaptureSession;

import java.util.ArrayList;
import java.util.List;

import coreimpl.Result;

import interop.Camera2Option;

public final class CaptureRequestBuilder implements Result {
    public int template;
    public boolean useRepeatingSurface;
    public final List implementationOptions = new ArrayList();
    public final List captureCallbacks = new ArrayList();

    public void addImplementationOptions(Camera2Option options) {
        implementationOptions.add(options);
    }

    public void addCaptureCallback(CameraCaptureSession.CaptureCallback callback) {
        captureCallbacks.add(callback);
    }

    /**
     * Both lists are copied, so later additions to this builder do not change configs that were
     * already built.
     */
    public CaptureConfig build() {
        return new CaptureConfig(template, useRepeatingSurface, new ArrayList(implementationOptions), new ArrayList(captureCallbacks));
    }
}
