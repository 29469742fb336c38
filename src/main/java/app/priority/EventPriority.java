/*
 * Ordinals follow declaration order (DEFAULT 0, VERY_LOW 1, HIGHEST 2), not urgency.
 */
package app.priority;

/** How urgently an event is sent. */
public enum EventPriority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
