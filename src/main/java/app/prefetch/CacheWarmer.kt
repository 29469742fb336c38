package app.prefetch

import app.coroutine.invokeCase3
import app.remoteconfig.BlobStore
import app.remoteconfig.ConfigTopic
import kotlinx.coroutines.coroutineScope

/** Loads the committed checkpoint rules' blobs into the blob store ahead of their use. */
class CacheWarmer(val repository: BlobStore) {
    /** Which rule keys have a blob, for config version [topicId]; nothing once a newer version is committed. */
    suspend fun prefetchCheckpointRules(topicId: Int): Map<String, Any?> {
        val config = repository.config
        if (config.currentTopicId.get() != topicId) return emptyMap()
        val keys = config.committedConfig(ConfigTopic.CheckpointRules)?.entries?.keys ?: return emptyMap()
        return coroutineScope { invokeCase3(keys, this@CacheWarmer) }.toMap()
    }
}
