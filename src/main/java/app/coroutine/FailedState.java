/*
 * A store state recording a read error with the version it happened at.
 */
package app.coroutine;

/** Reading the store failed with this error. */
public final class FailedState extends StoreState {
    public final Throwable error;

    public FailedState(Throwable error, int version) {
        super(version);
        this.error = error;
    }
}
