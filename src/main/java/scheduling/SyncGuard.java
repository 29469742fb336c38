/*
 * Each section runs under a private lock that no outside code can hold, and an exception still
 * releases it.
 */
package scheduling;

/** Runs critical sections one at a time. */
public final class SyncGuard {
    private final Object lock = new Object();

    public void runCritical(Runnable section) {
        synchronized (lock) {
            section.run();
        }
    }
}
