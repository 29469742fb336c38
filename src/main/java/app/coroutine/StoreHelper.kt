/*
 * Reads the saved app user id from the blockstore on the IO dispatcher, waiting at most five
 * seconds, and returns it as a map from key to entry.
 */
package app.coroutine

import androidx.lifecycle.RoleHandler
import app.blockstore.BlockstoreClient
import app.blockstore.BlockstoreEntry
import app.checkpoints.ReadCheckpointRequest
import app.identity.IdentityManager
import app.tasks.TaskResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Recovers the app user id that the blockstore kept across a reinstall; [identityManager] takes it over. */
class StoreHelper(val identityManager: IdentityManager, private val client: BlockstoreClient) {
    /** The blockstore's entries by key, without the user id's when none is stored; a failed read throws. */
    suspend fun retrieveBlockstoreData(): Map<String, BlockstoreEntry> = withContext(Dispatchers.IO) {
        val task = TaskResult()
        // The request names only the user id key, so the map holds at most that one entry.
        RoleHandler(17, ReadCheckpointRequest(USER_ID_KEY)).callService(client, task)
        (task.await(TIMEOUT_MILLIS) as ByteArray?)?.let { mapOf(USER_ID_KEY to BlockstoreEntry(it)) } ?: emptyMap()
    }

    fun finish(onComplete: () -> Unit) {
        // Runs the callback right away on the caller's thread.
        onComplete()
    }

    private companion object {
        const val USER_ID_KEY = "com.revenuecat.purchases.app_user_id"
        const val TIMEOUT_MILLIS = 5000L
    }
}
