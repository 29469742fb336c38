/*
 * Forwards each emitted value and its continuation straight to the wrapped collector, returning
 * whatever that collector returns, the suspension marker included.
 */
package app.coroutine;

import app.flow.StreamCollector;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/** Hands the values of an inner stream on to a StreamCollector; kind 0 passes each value unchanged. */
public final class CollectorAdapter implements StreamCollector {
    private final StreamCollector collector;

    public CollectorAdapter(StreamCollector collector, int kind) {
        this.collector = collector;
    }

    @Override
    public Object emit(Object value, Continuation<? super Unit> continuation) {
        return collector.emit(value, continuation);
    }
}
