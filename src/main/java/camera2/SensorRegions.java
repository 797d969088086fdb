package camera2;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;

/** The sensor's regions; nothing zooms, so the crop region is the whole active array. */
public final class SensorRegions {
    public final CameraCharacteristics characteristics;

    public SensorRegions(CameraCharacteristics characteristics) {
        this.characteristics = characteristics;
    }

    public Rect cropRegion() {
        // A new Rect on each call, so callers may change it freely.
        return new Rect(characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE));
    }
}
