/*
 * Runs a product request at most once. The first awaiter executes it, and every other awaiter
 * suspends until the shared value or failure is set.
 */
package app.coroutine

import app.request.ProductRequest
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.completeWith

/** Runs its request once; every caller of await gets that one outcome. */
class SuspendTask(private val request: ProductRequest) {
    private val started = AtomicBoolean()
    private val outcome = CompletableDeferred<Any?>()

    suspend fun await(): Any? {
        if (started.compareAndSet(false, true)) outcome.completeWith(runCatching { request.execute() })
        return outcome.await()
    }
}
