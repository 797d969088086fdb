package androidx.lifecycle;

/** Holds the value given at construction for observers. */
public class z_2 {
    public final Object a;

    public z_2(Object value) {
        this.a = value;
    }

    /** Calls the observer with the value, when there is one. */
    public void j(A_2 observer) {
        if (a != null) {
            observer.a(a);
        }
    }
}
