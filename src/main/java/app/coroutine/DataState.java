/*
 * A store state holding the read or written value with its version.
 */
package app.coroutine;

/** The store holds this value at this version. */
public final class DataState extends StoreState {
    public final Object value;

    public DataState(Object value, int version) {
        super(version);
        this.value = value;
    }
}
