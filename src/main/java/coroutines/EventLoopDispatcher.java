/*
 * Runs coroutine blocks on one Handler's looper by posting them there; blocks whose caller is
 * already on that looper run in place without a post.
 */
package coroutines;

import android.os.Handler;
import android.os.Looper;

import kotlin.coroutines.CoroutineContext;

/** Dispatches coroutines onto a Handler's looper; code already on that looper needs no dispatch. */
public final class EventLoopDispatcher extends DispatcherBase {
    public final Handler handler;

    public EventLoopDispatcher(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        handler.post(block);
    }

    /**
     * Looper.myLooper() is null on threads without a looper, and null never equals the handler's
     * looper, so calls from such threads always dispatch.
     */
    @Override
    public boolean isDispatchNeeded(CoroutineContext context) {
        return Looper.myLooper() != handler.getLooper();
    }
}
