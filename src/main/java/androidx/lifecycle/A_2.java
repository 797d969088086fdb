package androidx.lifecycle;

/** Observer of a z_2's value. */
public interface A_2 {
    void a(Object value);
}
