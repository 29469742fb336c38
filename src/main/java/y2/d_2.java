package y2;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import z3.q_2;

/** Runs the backend's requests on its executor, after the request's delay. */
public final class d_2 {
    public final Executor a;

    public d_2(Executor executor) {
        this.a = executor;
    }

    public void a(Runnable request, q_2 delay) {
        if (delay.a > 0 && a instanceof ScheduledExecutorService) {
            ((ScheduledExecutorService) a).schedule(request, delay.a, TimeUnit.MILLISECONDS);
        } else {
            a.execute(request);
        }
    }
}
