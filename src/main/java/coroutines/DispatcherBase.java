/*
 * Common base of the library's dispatchers. needsDispatch delegates to isDispatchNeeded, so a
 * subclass that overrides isDispatchNeeded decides both.
 */
package coroutines;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;

/** This library's coroutine dispatchers. */
public abstract class DispatcherBase extends CoroutineDispatcher {
    /** Whether a block for the context must be dispatched instead of run at once. */
    public boolean needsDispatch(CoroutineContext context) {
        return isDispatchNeeded(context);
    }
}
