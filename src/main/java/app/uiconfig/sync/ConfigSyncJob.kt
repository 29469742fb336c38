/*
 * Runs one warm-up pass that prefetches checkpoint rules for a fixed topic id.
 */
package app.uiconfig.sync

import app.prefetch.CacheWarmer

internal class ConfigSyncJob(
    private val cacheWarmer: CacheWarmer,
    private val topicId: Int,
) {
    suspend fun run() {
        cacheWarmer.prefetchCheckpointRules(topicId)
    }
}
