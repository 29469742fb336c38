/*
 * Caches config blobs by key as CompletableDeferred slots. prefetch creates the slot and loads it
 * in the background, loadBlob downloads the bytes and completes the slot, and awaitBlob suspends
 * until the slot is completed. A failed download is logged and stored as null, so waiters resume
 * with false instead of hanging.
 */
package app.remoteconfig

import app.core.PurchasesLogs
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

/** The blobs that rules name, loaded from the config server and awaited by name; a missing blob loads as null. */
class BlobStore(val config: ConfigRepository, val ioDispatcher: CoroutineDispatcher) {
    /**
     * SupervisorJob keeps one failed prefetch from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + ioDispatcher)
    private val blobs = ConcurrentHashMap<String, CompletableDeferred<ByteArray?>>()

    private fun slot(key: String) = blobs.computeIfAbsent(key) { CompletableDeferred() }

    /** Loads the blob, keeps it, and answers what [transform] makes of its bytes; null when there is none. */
    suspend fun loadBlob(topic: ConfigTopic, key: String, transform: (Any) -> Any?): Any? {
        val bytes = try {
            ConfigFetchCoroutine(config, topic, key, { it: Any -> it }, 0)() as ByteArray?
        } catch (e: IOException) {
            PurchasesLogs.handler.error("Failed to load the blob '$key': ${e.message}", e)
            null
        }
        // A deferred completes only once, so a repeated load swaps in a fresh, already completed
        // deferred and later awaits see the newest bytes.
        if (!slot(key).complete(bytes)) blobs[key] = CompletableDeferred(bytes)
        return bytes?.let(transform)
    }

    fun prefetch(topic: ConfigTopic, key: String) {
        slot(key)
        scope.launch { loadBlob(topic, key) { it } }
    }

    /** Waits for the named blob's load: true when it loaded, false when it is missing. */
    suspend fun awaitBlob(key: String): Boolean = slot(key).await() != null
}
