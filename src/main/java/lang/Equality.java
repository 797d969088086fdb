/*
 * Delegates to Objects.equals: two nulls are equal, and a single null is not.
 */
package lang;

import java.util.Objects;

public final class Equality {
    /** Null-safe equality. */
    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
