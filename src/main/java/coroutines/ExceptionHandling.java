/*
 * Passes an uncaught coroutine error and its context to kotlinx's handleCoroutineException, which
 * gives a CoroutineExceptionHandler in the context the first chance to handle it.
 */
package coroutines;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;

/** Hands an uncaught coroutine failure to the context's handler, or the thread's. */
public final class ExceptionHandling {
    private ExceptionHandling() {
    }

    public static void handle(Throwable error, CoroutineContext context) {
        CoroutineExceptionHandlerKt.handleCoroutineException(context, error);
    }
}
