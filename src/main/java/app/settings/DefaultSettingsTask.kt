/*
 * Loads the activated SdkSettings rules on the config dispatcher, parses the "default" rule, and
 * applies it under the version read beforehand, returning early without applying when purchases is
 * unset.
 */
package app.settings

import app.remoteconfig.ConfigTopic
import kotlinx.coroutines.withContext

suspend fun SettingsManager.defaultSettingsTask() {
    val version = config.version.get()
    val rules = withContext(config.dispatcher) {
        config.remoteConfigActivationCoroutine(ConfigTopic.SdkSettings)
    }
    val defaultRule = rules?.get("default")
    val settings = SettingsManager.parseSettings(defaultRule)
    applySettings(version, settings, purchases ?: return)
}
