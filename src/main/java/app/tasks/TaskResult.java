/*
 * The first call to complete or fail wins and releases the latch, and later calls are ignored.
 * await blocks on the latch up to the timeout, then returns the recorded value or throws the
 * recorded error.
 */
package app.tasks;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** The outcome of an asynchronous call: completed once with a value or an error, awaited by the caller. */
public final class TaskResult {
    private final CountDownLatch done = new CountDownLatch(1);
    private Object value;
    private Exception error;

    public synchronized void complete(Object result) {
        // Checked under the lock, so two racing completions can't both write.
        if (done.getCount() > 0) {
            value = result;
            done.countDown();
        }
    }

    public synchronized void fail(Exception e) {
        if (done.getCount() > 0) {
            error = e;
            done.countDown();
        }
    }

    /** Waits for the outcome; an error is thrown, a value returned. */
    public Object await(long timeoutMillis) throws Exception {
        // A timeout leaves the outcome untouched, so a later await can still succeed.
        if (!done.await(timeoutMillis, TimeUnit.MILLISECONDS)) {
            throw new TimeoutException("Task did not complete in " + timeoutMillis + " ms");
        }
        synchronized (this) {
            if (error != null) {
                throw error;
            }
            return value;
        }
    }
}
