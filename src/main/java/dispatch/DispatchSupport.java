/*
 * Runs one dispatch and turns anything the dispatcher throws, errors included, into a
 * DispatchFailure that names the dispatcher and context and keeps the original as its cause.
 */
package dispatch;

import coroutines.DispatchFailure;
import coroutines.DispatcherBase;
import kotlin.coroutines.CoroutineContext;

/** Dispatches a block, wrapping a dispatcher's failure in DispatchFailure. */
public final class DispatchSupport {
    private DispatchSupport() {
    }

    public static void dispatch(DispatcherBase dispatcher, CoroutineContext context, Runnable block) {
        try {
            dispatcher.dispatch(context, block);
        } catch (Throwable e) {
            throw new DispatchFailure(e, dispatcher, context);
        }
    }
}
