/*
 * Resolves a UiConfig from the remote config's ui_config topic and keeps it in a per-topic
 * ResultCache. loadCachedConfig returns the cached value first; otherwise it decodes through
 * fetchMissingTopics, and it stores the result only if the topic id is still current. When
 * decoding yields nothing, resolveUiConfig logs why and classifies the failure. Background
 * refreshes run refreshTopic on an IO coroutine scope.
 */
package app.uiconfig

import app.core.LogLevel
import app.core.UiConfig
import app.core.LogSettings
import app.core.PurchasesLogs
import app.remoteconfig.ConfigRepositoryInterface
import app.remoteconfig.ConfigRepository
import app.remoteconfig.ResultCache
import app.remoteconfig.ConfigTopic
import app.topics.withActiveTopic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

internal class UiConfigRepository(
    private val remote: ConfigRepository,
) : ConfigRepositoryInterface {
    /**
     * SupervisorJob keeps one failed refresh from cancelling the scope and every later launch.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val cache = ResultCache<UiConfig>()

    override fun refreshAsync(topicId: Int) {
        scope.launch { refreshTopic(topicId) }
    }

    override fun invalidate(topicId: Int) {
        cache.invalidate(topicId)
    }

    /**
     * loadCachedConfig calls this when decoding returns null. It never yields Success: it gives
     * Unresolved when remote config is off or when parts exist but did not resolve, and NoParts
     * when the topic is null or holds none of partNames.
     */
    suspend fun resolveUiConfig(): CachedResult {
        if (!remote.enabled) {
            PurchasesLogs.handler.error("ui_config is unavailable: remote config is disabled for this SDK configuration.", null)
            return CachedResult.Unresolved
        }
        val config = remote.fetch(ConfigTopic.UiConfig)
        // A null config makes this list empty, so the null case falls into NoParts below.
        val present = partNames.filter { config != null && config.containsKey(it) }
        if (present.isEmpty()) {
            if (LogSettings.level <= LogLevel.VERBOSE) {
                val absence = if (config == null) "is absent" else "carries no ui_config part"
                PurchasesLogs.handler.verbose(
                    "[Purchases] - ${LogLevel.VERBOSE.name}",
                    "The ui_config topic $absence; nothing to resolve."
                )
            }
            return CachedResult.NoParts
        }
        if (LogSettings.level <= LogLevel.VERBOSE) {
            PurchasesLogs.handler.verbose(
                "[Purchases] - ${LogLevel.VERBOSE.name}",
                "The ui_config topic carries ${present.size} of ${partNames.size} part(s) $present, but they could not be resolved into a UiConfig."
            )
        }
        return CachedResult.Unresolved
    }

    suspend fun getOrFetchUiConfig(): UiConfig? {
        // Any non-Success result, including Missing, NoParts and Unresolved, maps to null.
        return (loadCachedConfig() as? CachedResult.Success)?.config
    }

    suspend fun loadCachedConfig(): CachedResult {
        cache.current?.let { return CachedResult.Success(it) }
        val result = withActiveTopic(remote, UiConfigRequest.Load) { topicId ->
            val config = fetchMissingTopics()
            if (config != null) {
                // Only cache the result if the topic is still the active one
                if (remote.currentTopicId.get() == topicId) {
                    cache.store(topicId, config)
                }
                CachedResult.Success(config)
            } else {
                resolveUiConfig()
            }
        }
        return result ?: CachedResult.Missing
    }

    suspend fun refreshTopic(topicId: Int) {
        // A fresh entry or an absent topic ends the refresh without touching the cache. A null
        // decode invalidates the entry instead of leaving the old value.
        if (cache.isFresh(topicId)) return
        if (remote.fetch(ConfigTopic.UiConfig) == null) return
        val resolved = fetchMissingTopics()
        if (resolved != null) cache.store(topicId, resolved) else cache.invalidate(topicId)
    }

    suspend fun fetchMissingTopics(): UiConfig? {
        if (!remote.enabled) return null
        val current = remote.currentTopic(ConfigTopic.UiConfig)
        // Reload when the current snapshot carries none of the ui_config parts
        val config = if (current != null && partNames.none { current.containsKey(it) }) {
            remote.reloadTopic(ConfigTopic.UiConfig)
        } else {
            current
        }
        // For example, a snapshot holding only "localizations" skips the reload and is decoded. A
        // null snapshot is never reloaded and returns null here.
        if (config == null || partNames.none { config.containsKey(it) }) return null
        return remote.decodeTopic(ConfigTopic.UiConfig, partNames)
    }

    fun scheduleRefresh(topicId: Int) {
        scope.launch { refreshTopic(topicId) }
    }

    companion object {
        /**
         * These are the key names checked for presence in the topic snapshot; at least one must be
         * present before decoding.
         */
        val partNames = listOf(
            "app",
            "localizations",
            "variable_config",
            "custom_variables",
        )
    }
}
