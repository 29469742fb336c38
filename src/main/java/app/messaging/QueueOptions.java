/*
 * Carries one immutable flag, fixed at construction, for makeBackgroundTaskQueue.
 */
package app.messaging;

/** How a task queue runs its handlers: one at a time when serial. */
public final class QueueOptions {
    public final boolean serial;

    public QueueOptions(boolean serial) {
        this.serial = serial;
    }
}
