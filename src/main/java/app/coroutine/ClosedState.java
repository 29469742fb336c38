/*
 * The terminal store state, whose version is the largest int, above every other state's.
 */
package app.coroutine;

/** The store is closed for good; the error says why. */
public final class ClosedState extends StoreState {
    public final Throwable error;

    public ClosedState(Throwable error) {
        super(Integer.MAX_VALUE);
        this.error = error;
    }
}
