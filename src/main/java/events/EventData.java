/*
 * Holds one event's JSON payload text as given, without parsing it.
 */
package events;

/** An event with its JSON payload text (may be null or blank). */
public final class EventData {
    public final String payload;

    public EventData(String payload) {
        this.payload = payload;
    }
}
