/*
 * Forwards emit to the wrapped collector only while release has not been called and the caller
 * runs in the same Job as the given context; check throws IllegalStateException otherwise.
 */
package safety

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import streams.ValueCollector

/** Lends a collector to an action: emits only from the collecting coroutine and only until released. */
class CheckedCollector(
    private val collector: ValueCollector,
    private val context: CoroutineContext,
) : ValueCollector {
    private var released = false

    override suspend fun emit(value: Any?) {
        check(!released) { "Flow collector was used after its action ended" }
        // Jobs compare by identity, so an emission from a child coroutine fails too.
        check(currentCoroutineContext()[Job] === context[Job]) {
            "Flow invariant is violated: emission from another coroutine is detected"
        }
        collector.emit(value)
    }

    fun release() {
        released = true
    }
}
