package app.coroutine;

import app.flow.ValueStream;
import app.frames.SuspendFrame;
import app.functions.Transform2;

/** A data store: g updates its value through a transform, z streams its values. */
public interface StateStore {
    Object g(Transform2 transform, SuspendFrame frame);

    ValueStream z();
}
