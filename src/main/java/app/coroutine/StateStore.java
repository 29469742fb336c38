/*
 * The store contract in continuation-passing form: updates take an explicit suspended frame, and
 * data returns a stream.
 */
package app.coroutine;

import app.flow.ValueStream;
import app.frames.SuspendFrame;
import app.functions.Transform2;

/** A data store: updateData updates its value through a transform, data streams its values. */
public interface StateStore {
    Object updateData(Transform2 transform, SuspendFrame frame);

    ValueStream data();
}
