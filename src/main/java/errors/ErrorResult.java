/*
 * A store error paired with its throwable and a code. message() names the type and code, then adds
 * the error's message: type X, code 1 and the message "closed" give "X (1): billing connection
 * rejected: closed".
 */
package errors;

import logs.StoreErrorType;

/** A store error with its cause; message() is the line logged for it (code 1: the connection was rejected). */
public final class ErrorResult {
    public final StoreErrorType type;
    public final Throwable error;
    public final int code;

    public ErrorResult(StoreErrorType type, Throwable error, int code) {
        this.type = type;
        this.error = error;
        this.code = code;
    }

    public Object message() {
        return type.name() + " (" + code + "): billing connection rejected: " + error.getMessage();
    }
}
