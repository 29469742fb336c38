/*
 * Wraps the ErrorInfo that a purchases sync ended with.
 */
package core;

/** The outcome of a purchases sync: the error it ended with. */
public final class SyncResult {
    public final ErrorInfo error;

    public SyncResult(ErrorInfo error) {
        this.error = error;
    }
}
