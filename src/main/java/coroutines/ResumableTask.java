/*
 * Wraps a suspended coroutine's continuation. resumeOn resumes it with Unit through kotlinx's
 * resumeUndispatched, which skips dispatching only when the continuation's own dispatcher is the
 * one given.
 */
package coroutines;

import kotlin.Unit;
import kotlinx.coroutines.CancellableContinuation;

/** A suspended coroutine waiting to be resumed. */
public final class ResumableTask {
    public final CancellableContinuation<Unit> continuation;

    public ResumableTask(CancellableContinuation<Unit> continuation) {
        this.continuation = continuation;
    }

    /** Resumes it at once when it runs on this dispatcher, else through its own dispatcher. */
    public void resumeOn(EventLoopDispatcher dispatcher) {
        continuation.resumeUndispatched(dispatcher, Unit.INSTANCE);
    }
}
