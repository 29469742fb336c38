/*
 * A checked exception carrying only a message, so callers must catch or declare it.
 */
package verification;

/** A decoded signature header that does not have the expected size. */
public final class SignatureSizeException extends Exception {
    public SignatureSizeException(String message) {
        super(message);
    }
}
