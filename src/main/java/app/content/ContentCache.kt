/*
 * Caches remote config content by name in a concurrent map. refresh runs a loader and stores or
 * drops its result; the two loaders supply the ui config and the workflows.
 */
package app.content

import app.remoteconfig.ConfigFetchCoroutine
import app.remoteconfig.ConfigRepository
import app.remoteconfig.ConfigTopic
import java.util.concurrent.ConcurrentHashMap

/** Content loaded from the remote config and kept by name: the ui_config and the workflows. */
class ContentCache(private val config: ConfigRepository) {
    private val content = ConcurrentHashMap<String, Any>()

    operator fun get(name: String): Any? = content[name]

    /** Replaces the named content with what [load] gives; null drops it. */
    suspend fun refresh(name: String, load: suspend () -> Any?) {
        val value = load()
        // ConcurrentHashMap rejects null values, so a null result removes the entry.
        if (value != null) content[name] = value else content.remove(name)
    }

    suspend fun loadUiConfig(): Any? = config.uiConfigs.getOrFetchUiConfig()

    /** The workflows topic's items, by rule key. */
    suspend fun loadWorkflows(): Any? {
        // When nothing is fetched for the workflows topic, null comes back and refresh drops the
        // cached workflows.
        val keys = config.fetch(ConfigTopic.Workflows)?.keys ?: return null
        return ConfigFetchCoroutine(config, ConfigTopic.Workflows, keys, { it: Any -> it }, 2)()
    }
}
