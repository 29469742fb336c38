/*
 * One-method listener; the result arrives untyped.
 */
package tasks;

/** Told a successful PendingTask's result. */
public interface SuccessListener {
    void onSuccess(Object result);
}
