/*
 * Deduplicates product fetches by cache key. The first caller's task is registered in a concurrent
 * map, and later callers with the same key await that task instead of their own.
 */
package app.core

import app.coroutine.SuspendTask
import app.fetch.FetchTrigger
import app.request.ProductRequest
import java.util.concurrent.ConcurrentHashMap

/** Fetches products; concurrent fetches under one cache key share one run of the first one's task. */
class ProductsClient {
    private val running = ConcurrentHashMap<String, SuspendTask>()

    suspend fun performFetch(cacheKey: String, request: ProductRequest, trigger: FetchTrigger, task: SuspendTask): Any? {
        val shared = running.putIfAbsent(cacheKey, task) ?: task
        if (LogSettings.level <= LogLevel.DEBUG) {
            val joined = if (shared === task) "" else " (joining the running one)"
            PurchasesLogs.handler.debug("[Purchases] - ${LogLevel.DEBUG.name}", "${trigger.name} products fetch '$cacheKey'$joined.")
        }
        try {
            return shared.await()
        } finally {
            // Removes the entry only if it still maps to this task, so a newer fetch registered
            // under the key stays.
            running.remove(cacheKey, shared)
        }
    }
}
