/*
 * Static helpers that always throw: IllegalStateException for state failures and for failure(),
 * and IllegalArgumentException for argument failures.
 */
package checks;

/** Throws the failures of argument and state checks. */
public final class Checks {
    private Checks() {
    }

    public static void stateFailure(String message) {
        throw new IllegalStateException(message);
    }

    public static void argumentFailure(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void failure() {
        throw new IllegalStateException("Check failed.");
    }
}
