package schedule;

/** Scheduling callback type taken by DeferredTask's kind-2 constructor. */
public interface ScheduleCallback {
}
