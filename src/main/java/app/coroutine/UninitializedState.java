/*
 * The single starting state, versioned -1 so that any real read outranks it.
 */
package app.coroutine;

/** Nothing has been read yet. */
public final class UninitializedState extends StoreState {
    public static final UninitializedState INSTANCE = new UninitializedState();

    private UninitializedState() {
        super(-1);
    }
}
