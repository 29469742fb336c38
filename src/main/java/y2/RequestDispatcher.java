package y2;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import z3.Delay;

/** Runs the backend's requests on its executor, after the request's delay. */
public final class RequestDispatcher {
    public final Executor a;

    public RequestDispatcher(Executor executor) {
        this.a = executor;
    }

    public void a(Runnable request, Delay delay) {
        if (delay.a > 0 && a instanceof ScheduledExecutorService) {
            ((ScheduledExecutorService) a).schedule(request, delay.a, TimeUnit.MILLISECONDS);
        } else {
            a.execute(request);
        }
    }
}
