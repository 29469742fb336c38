/*
 * Mutable slot for the event tracker; it stays null until a tracker is attached.
 */
package events;

import app.tracking.EventTracker;

/** Holds the tracker that events are sent to, once one is attached. */
public final class EventHolder {
    public EventTracker tracker;
}
