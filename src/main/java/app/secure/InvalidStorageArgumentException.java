/*
 * Marks a bad storage argument as an IllegalArgumentException that carries only a message.
 */
package app.secure;

public final class InvalidStorageArgumentException extends IllegalArgumentException {

    public InvalidStorageArgumentException(String message) {
        super(message);
    }
}
