/*
 * One-method listener that receives the finished task itself.
 */
package tasks;

import async.PendingTask;

/** Told when a PendingTask finished. */
public interface CompletionListener {
    void onComplete(PendingTask task);
}
