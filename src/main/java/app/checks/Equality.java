/*
 * areEqual is true for two nulls and false when only one is null; otherwise first.equals(second)
 * decides.
 */
package app.checks;

import java.util.Objects;

/** Null-safe equality. */
public final class Equality {
    private Equality() {
    }

    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }
}
