/*
 * Implementers write collect only, and collectInto bridges to it.
 */
package streams

import app.flow.StreamCollector
import app.suspend.SuspendPoint
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/** A value stream written as a suspending collect; collectInto, the stream's other form, runs through it. */
interface ValueStream : app.flow.ValueStream {
    override suspend fun collect(collector: ValueCollector)

    override fun collectInto(collector: StreamCollector, continuation: SuspendPoint): Any? {
        val run: suspend () -> Unit = { collect(collector) }
        // Starts on the calling thread without a dispatcher; it returns COROUTINE_SUSPENDED if
        // collect suspends, and otherwise the lambda's Unit result.
        return run.startCoroutineUninterceptedOrReturn(continuation)
    }
}
