/*
 * Each entry owns its own lock object, so entries never contend with one another.
 */
package tasks;

/** A listener registered on a PendingTask; it is called under lock. */
public final class ListenerEntry {
    public final Object lock = new Object();
    public final Object listener;

    public ListenerEntry(Object listener) {
        this.listener = listener;
    }
}
