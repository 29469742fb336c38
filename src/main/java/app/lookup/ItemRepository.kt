/*
 * Fetches one config item of the topic by key and decodes its bytes as UTF-8 text.
 */
package app.lookup

import app.remoteconfig.ConfigFetchCoroutine
import app.remoteconfig.ConfigRepository
import app.remoteconfig.ConfigTopic

/** Loads a topic's items from the config server by key, as UTF-8 text; null when the server has none. */
class ItemRepository(private val config: ConfigRepository, private val topic: ConfigTopic) {
    /**
     * The lambda casts the fetched value to ByteArray, so any other type throws
     * ClassCastException.
     */
    suspend fun load(key: String): Any? =
        ConfigFetchCoroutine(config, topic, key, { it: Any -> String(it as ByteArray, Charsets.UTF_8) }, 0)()
}
