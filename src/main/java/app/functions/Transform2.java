/*
 * A suspending value transform called with an explicit frame for resumption.
 */
package app.functions;

import app.frames.SuspendFrame;

/** A suspending transform of the store's value: the new value, or COROUTINE_SUSPENDED. */
public interface Transform2 {
    Object invoke(Object value, SuspendFrame frame);
}
