/*
 * Adapts a caller's transform to the Transform2 shape the store expects, passing each call's value
 * and frame through and returning the transform's result.
 */
package app.transforms;

import app.frames.SuspendFrame;
import app.functions.Transform2;

/** Wraps a caller's transform for the store it is handed on to; kind 0 applies it unchanged. */
public final class UpdateFunction implements Transform2 {
    private final Transform2 transform;

    public UpdateFunction(Transform2 transform, SuspendFrame frame, int kind) {
        this.transform = transform;
    }

    @Override
    public Object invoke(Object value, SuspendFrame frame) {
        return transform.invoke(value, frame);
    }
}
