/*
 * Lists the device and network conditions an upload can be held back for.
 */
package app.runtime;

/** A condition a scheduled upload waits for. */
public enum ScheduleFlag {
    NETWORK_UNMETERED,
    DEVICE_IDLE,
    DEVICE_CHARGING
}
