/*
 * Hands runnables to one executor, using the executor's scheduling only when a delay is given and
 * the executor supports it.
 */
package y2;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import z3.Delay;

/** Runs the backend's requests on its executor, after the request's delay. */
public final class RequestDispatcher {
    public final Executor executor;

    public RequestDispatcher(Executor executor) {
        this.executor = executor;
    }

    public void dispatch(Runnable request, Delay delay) {
        // A positive delay is honoured only by a ScheduledExecutorService; any other executor, and
        // any zero delay such as Delay.NONE, gets the request through execute at once.
        if (delay.millis > 0 && executor instanceof ScheduledExecutorService) {
            ((ScheduledExecutorService) executor).schedule(request, delay.millis, TimeUnit.MILLISECONDS);
        } else {
            executor.execute(request);
        }
    }
}
