package app.flow;

import kotlinx.coroutines.flow.FlowCollector;

/** Receives a stream's values one by one: emit returns when the value is taken, or the suspension marker. */
public interface StreamCollector extends FlowCollector<Object> {
}
