/*
 * Builds the log text for a billing connection result that arrives too late, naming the error
 * type, the code and the outcome that code stands for.
 */
package app.core;

import logs.StoreErrorType;

/** The line logged when a billing connection outcome arrives after the callback was already completed. */
public final class ErrorMessage {
    public final StoreErrorType type;
    public final int code;

    public ErrorMessage(StoreErrorType type, int code) {
        this.type = type;
        this.code = code;
    }

    public Object message() {
        String after;
        // Code 1 reads as connecting and 2 as a rejected connection; every other code, such as 0
        // or 5, reads as a failed connection.
        switch (code) {
            case 1:
                after = "connecting";
                break;
            case 2:
                after = "a rejected connection";
                break;
            default:
                after = "a failed connection";
                break;
        }
        return type.name() + " (" + code + "): billing callback already completed; ignoring the result after " + after;
    }
}
