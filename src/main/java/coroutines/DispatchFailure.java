/*
 * Keeps the original throwable as the cause and names both parties in the message, for example
 * "Coroutine dispatcher D threw an exception, context = C".
 */
package coroutines;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;

/** A dispatcher threw while dispatching or deciding to dispatch. */
public final class DispatchFailure extends RuntimeException {
    public DispatchFailure(Throwable cause, CoroutineDispatcher dispatcher, CoroutineContext context) {
        super("Coroutine dispatcher " + dispatcher + " threw an exception, context = " + context, cause);
    }
}
