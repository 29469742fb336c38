/*
 * Holds a task's outcome for other threads; result() reads value under lock, so writers must
 * assign it while holding the same lock.
 */
package async;

/** A task's outcome, read under its lock: its result, or the error it failed with. */
public final class PendingTask {
    public final Object lock = new Object();
    public Object value;
    public Exception error;

    public Object result() {
        synchronized (lock) {
            return value;
        }
    }
}
