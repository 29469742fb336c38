/*
 * Caps how many blocks run at once on a shared inner dispatcher. Every block joins one queue, and
 * a new worker is started on the inner dispatcher only while fewer than parallelism are running.
 * The running count is changed only under workerLock.
 */
package dispatch;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import billing.TaskRunnable;
import coroutines.DispatcherBase;
import kotlin.coroutines.CoroutineContext;

/** Runs blocks on an inner dispatcher with at most `parallelism` workers (TaskRunnable kind 13) at a time. */
public final class BoundedDispatcher extends DispatcherBase {
    public static final AtomicIntegerFieldUpdater<BoundedDispatcher> runningWorkers =
            AtomicIntegerFieldUpdater.newUpdater(BoundedDispatcher.class, "running");

    public final DispatcherBase inner;
    public final int parallelism;
    public final Object workerLock = new Object();
    private volatile int running;
    private final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<>();

    public BoundedDispatcher(DispatcherBase inner, int parallelism) {
        this.inner = inner;
        this.parallelism = parallelism;
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        queue.add(block);
        synchronized (workerLock) {
            // When every slot is taken, the block simply waits in the queue for a running worker
            // to take it.
            if (running >= parallelism) {
                return;
            }
            runningWorkers.incrementAndGet(this);
        }
        // Another worker may already have taken the block, so this can be null; in that case
        // nextTask has already freed the slot reserved above.
        Runnable first = nextTask();
        if (first != null) {
            DispatchSupport.dispatch(inner, this, new TaskRunnable(first, 13, this));
        }
    }

    /** The next queued block; with none, the calling worker's slot is freed and null returned. */
    public Runnable nextTask() {
        while (true) {
            Runnable next = queue.poll();
            if (next != null) {
                return next;
            }
            // Decrementing and rechecking the queue under the same lock that dispatch uses means a
            // block added just after the empty poll is never stranded. Either dispatch then sees a
            // free slot and starts a worker, or this worker sees the block and takes its slot
            // back.
            synchronized (workerLock) {
                runningWorkers.decrementAndGet(this);
                if (queue.isEmpty()) {
                    return null;
                }
                runningWorkers.incrementAndGet(this);
            }
        }
    }
}
