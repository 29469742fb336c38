/*
 * The versioned base of all store states, and subclasses add the value or the error.
 */
package app.coroutine;

/** A state of the data store's in-memory copy; a newer read or write carries a higher version. */
public abstract class StoreState {
    public final int version;

    protected StoreState(int version) {
        this.version = version;
    }
}
