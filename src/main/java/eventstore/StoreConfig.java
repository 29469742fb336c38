/*
 * Immutable limit on stored events; DEFAULT allows 10000 rows, and EventStore refuses new rows
 * once that count is reached.
 */
package eventstore;

/** Limits of an event store: how many events it keeps at most. */
public final class StoreConfig {
    public static final StoreConfig DEFAULT = new StoreConfig(10000);

    public final int maxEvents;

    public StoreConfig(int maxEvents) {
        this.maxEvents = maxEvents;
    }
}
