/*
 * A single abstract method, so a lambda can serve as the callback.
 */
package schedule;

/** Told whether DeferredTask's kind-2 task scheduled its request: null, or the error that stopped it. */
public interface ScheduleCallback {
    void onSchedule(Exception error);
}
