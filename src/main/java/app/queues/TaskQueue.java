/*
 * Wraps one executor chosen at construction: a single worker thread for serial queues, otherwise a
 * cached pool that starts threads as needed and reuses idle ones.
 */
package app.queues;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** A background queue that a channel's messages are handled on: one at a time when serial, else in parallel. */
public final class TaskQueue {
    private final ExecutorService executor;

    public TaskQueue(boolean serial) {
        // Daemon threads, so an idle queue does not keep the process alive.
        ThreadFactory daemons = task -> {
            Thread thread = new Thread(task, "TaskQueue");
            thread.setDaemon(true);
            return thread;
        };
        // Every thread is named TaskQueue, so threads from several queues share one name in thread
        // dumps.
        executor = serial ? Executors.newSingleThreadExecutor(daemons) : Executors.newCachedThreadPool(daemons);
    }

    public void execute(Runnable task) {
        // Tasks run one after another in submission order only on a serial queue.
        executor.execute(task);
    }
}
