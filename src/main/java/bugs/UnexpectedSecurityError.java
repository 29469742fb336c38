/*
 * Unchecked wrapper that lets a security exception leave methods that don't declare it, keeping it
 * as the cause.
 */
package bugs;

/** A security exception where none can happen; it points to a bug in the library. */
public final class UnexpectedSecurityError extends RuntimeException {
    public UnexpectedSecurityError(Throwable cause) {
        super(cause);
    }
}
