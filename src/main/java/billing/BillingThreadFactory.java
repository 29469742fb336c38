/*
 * Builds threads with the platform's default thread factory and renames each one with a number
 * from a per-factory counter, so the first thread gets suffix 1, the next 2, and so on.
 */
package billing;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class BillingThreadFactory implements ThreadFactory {
    public final ThreadFactory defaultFactory;

    public final AtomicInteger counter;

    public BillingThreadFactory(final BillingCore client) {
        defaultFactory = Executors.defaultThreadFactory();
        counter = new AtomicInteger(1);
    }

    @Override
    public final Thread newThread(final Runnable r) {
        final Thread thread = defaultFactory.newThread(r);
        final String name = "PlayBillingLibrary-" + counter.getAndIncrement();
        thread.setName(name);
        return thread;
    }
}
