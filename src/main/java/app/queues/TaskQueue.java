package app.queues;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** A background queue that a channel's messages are handled on: one at a time when serial, else in parallel. */
public final class TaskQueue {
    private final ExecutorService executor;

    public TaskQueue(boolean serial) {
        executor = serial ? Executors.newSingleThreadExecutor() : Executors.newCachedThreadPool();
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
