package camera2;

import android.hardware.camera2.CameraCharacteristics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import coreimpl.Result;
import coreimpl.ResultConsumer;

/**
 * A camera's capture session. The camera device (the host) takes the requests from
 * {@code submittedRequests} and hands each capture result to {@code captureCallbacks}.
 */
public final class Camera2Session {
    public final CameraCharacteristics characteristics;
    public final RegionSource regionSource;
    public final CaptureCallbacks captureCallbacks = new CaptureCallbacks();
    public final List submittedRequests = new ArrayList();
    /** The id of the current session configuration. */
    public long sessionConfigId;

    public Camera2Session(CameraCharacteristics characteristics) {
        this.characteristics = characteristics;
        // The region source is fixed at construction from these characteristics.
        this.regionSource = new RegionSource(new SensorRegions(characteristics));
    }

    /** Starts a new session configuration and returns its id. */
    public long updateSessionConfig() {
        // Pre-increment: ids start at 1 and rise by one per call.
        return ++sessionConfigId;
    }

    /** The preferred AE mode when the camera lists it, else OFF. */
    public static int getSupportedAeMode(CameraCharacteristics characteristics, int preferred) {
        // A null mode list also yields OFF.
        return lists(characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES), preferred) ? preferred : CameraCharacteristics.CONTROL_AE_MODE_OFF;
    }

    /** The preferred AF mode when the camera lists it, else OFF. */
    public int getSupportedAfMode(int preferred) {
        return lists(characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES), preferred) ? preferred : CameraCharacteristics.CONTROL_AF_MODE_OFF;
    }

    private static boolean lists(int[] modes, int mode) {
        // A null list counts as not listing the mode.
        return modes != null && Arrays.stream(modes).anyMatch(each -> each == mode);
    }

    public void submitCaptureRequests(List requests) {
        // Requests are appended in order; nothing here removes them.
        submittedRequests.addAll(requests);
    }

    public void addCaptureResultListener(ResultConsumer listener) {
        captureCallbacks.listeners.add(listener);
    }

    public static final class RegionSource {
        public final SensorRegions regions;

        public RegionSource(SensorRegions regions) {
            this.regions = regions;
        }
    }

    /** Hands every capture result to each listener. */
    public static final class CaptureCallbacks implements ResultConsumer {
        /**
         * A set, so adding the same listener twice registers it once; call order is unspecified.
         */
        public final HashSet listeners = new HashSet();

        @Override
        public void onResult(Result result) {
            // Listeners may remove themselves while being called.
            for (Object listener : new ArrayList(listeners)) {
                ((ResultConsumer) listener).onResult(result);
            }
        }
    }
}
