package interop;

import android.hardware.camera2.CaptureRequest;

import java.util.Objects;

/** Type 0 names one request setting by its key's name; type 22 holds a block of implementation options. */
public final class Camera2Option {
    public final int type;
    public final Object value;

    public Camera2Option(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    public static Camera2Option createOption(CaptureRequest.Key key) {
        // Keyed by the key's name, so two Key objects with the same name make equal options.
        return new Camera2Option(0, key.getName());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Camera2Option option && option.type == type && Objects.equals(option.value, value);
    }

    @Override
    public int hashCode() {
        // Matches equals by using type and value together; a null value is allowed.
        return Objects.hash(type, value);
    }
}
