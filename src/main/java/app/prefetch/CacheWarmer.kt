/*
 * Warms the blob store for the committed checkpoint rules. Only while the caller's version still
 * matches the repository's current one, it collects the distinct names of enabled rules, passes
 * them to invokeCase3 and turns the returned pairs into a map.
 */
package app.prefetch

import app.coroutine.invokeCase3
import app.remoteconfig.BlobStore
import app.remoteconfig.ConfigTopic
import kotlinx.coroutines.coroutineScope

/** Loads the committed checkpoint rules' blobs into the blob store ahead of their use. */
class CacheWarmer(val blobStore: BlobStore) {
    /**
     * Which enabled rules' blobs loaded, by the blob names the blob store prefetches, for config version
     * [topicId]; nothing once a newer version is committed.
     */
    suspend fun prefetchCheckpointRules(topicId: Int): Map<String, Any?> {
        val config = blobStore.config
        // A stale version returns at once, before any rule is read.
        if (config.currentTopicId.get() != topicId) return emptyMap()
        // A topic with no committed config also yields an empty map.
        val rules = config.committedConfig(ConfigTopic.CheckpointRules)?.entries?.values ?: return emptyMap()
        val names = rules.filter { it.enabled }.mapNotNull { it.name }.toSet()
        // coroutineScope returns only after every child coroutine started inside it has finished.
        return coroutineScope { invokeCase3(names, this@CacheWarmer) }.toMap()
    }
}
