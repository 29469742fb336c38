/*
 * Names the events AnalyticsLogger records; each name becomes part of a log tag.
 */
package analytics;

/** The events an AnalyticsLogger records. */
public enum EventType {
    SYNC_PURCHASES_RESULT
}
