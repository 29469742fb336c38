/*
 * Lets a continuation-style stream serve as a kotlinx Flow: collect adapts the collector and the
 * caller's continuation, then calls collectInto.
 */
package app.flow;

import app.suspend.SuspendPoint;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * A stream of values, each handed to the collector; collectInto returns when the stream ends, or the suspension marker.
 * It is a kotlinx Flow too: collect runs through collectInto.
 */
public interface ValueStream extends Flow<Object> {
    Object collectInto(StreamCollector collector, SuspendPoint continuation);

    @Override
    @SuppressWarnings("unchecked")
    default Object collect(FlowCollector<? super Object> collector, Continuation<? super Unit> continuation) {
        Continuation<Object> caller = (Continuation<Object>) continuation;
        // The collector's emit becomes the StreamCollector, and a SuspendPoint shares the caller's
        // context and forwards each result to it, so collectInto's outcome reaches the caller.
        return collectInto(collector::emit, new SuspendPoint() {
            @Override
            public CoroutineContext getContext() {
                return caller.getContext();
            }

            @Override
            public void resumeWith(Object result) {
                caller.resumeWith(result);
            }
        });
    }
}
