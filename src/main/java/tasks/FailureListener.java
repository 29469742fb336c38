/*
 * One-method listener; the error arrives as a plain Exception.
 */
package tasks;

/** Told a failed PendingTask's error. */
public interface FailureListener {
    void onFailure(Exception error);
}
