/*
 * Formats an advertising ID failure from the type and the error's message; invoke reads
 * error.getMessage(), so error must not be null.
 */
package app.core;

/** Builds a log message on demand; kind 7 reports a failure to read the advertising ID. */
public final class MessageSupplier {
    public final Object type;
    public final int kind;
    public final Throwable error;

    public MessageSupplier(Object type, int kind, Throwable error) {
        this.type = type;
        this.kind = kind;
        this.error = error;
    }

    public Object invoke() {
        return "Error retrieving advertising ID (" + type + "): " + error.getMessage();
    }
}
