/*
 * Throw helpers: each method always throws its exception with the given message and never returns
 * normally.
 */
package app.errors;

public final class Failures {
    private Failures() {
    }

    public static void illegalState(String message) {
        throw new IllegalStateException(message);
    }

    public static void nullPointer(String message) {
        throw new NullPointerException(message);
    }
}
