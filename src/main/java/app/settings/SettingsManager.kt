/*
 * Caches the latest SDK settings snapshot with its config version and forwards real changes to the
 * diagnostics controller. Listener callbacks launch fetchAndApply on an IO scope, which fetches
 * and parses the "default" SdkSettings rule through fetchIfCurrent and hands it to applySettings
 * only when purchases is set. applySettings compares versions under a lock, so a late result for
 * an older version cannot overwrite a newer one.
 */
package app.settings

import app.core.JsonFormats
import app.core.LogLevel
import app.core.LogSettings
import app.core.PurchasesInstance
import app.core.PurchasesLogs
import app.remoteconfig.ConfigTopic
import app.remoteconfig.ConfigVersionListener
import app.remoteconfig.ConfigRepository
import app.remoteconfig.ResultCache
import app.remoteconfig.RuleEntry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.decodeFromJsonElement

class SettingsManager(val config: ConfigRepository) : ConfigVersionListener {
    /**
     * Read from IO coroutines; while null, fetchAndApply drops fetched settings and
     * defaultSettingsTask skips applying.
     */
    @Volatile
    var purchases: PurchasesInstance? = null

    private val lock = Any()
    /**
     * Holds the version and snapshot last applied; null until the first apply.
     */
    private var cached: Pair<Int, SettingsSnapshot>? = null

    companion object {

        /**
         * A missing rule gives SettingsSnapshot.Default; an unparseable 'diagnostics' value is
         * logged and becomes null instead of failing the snapshot.
         */
        fun parseSettings(rule: RuleEntry?): SettingsSnapshot {
            if (rule == null) return SettingsSnapshot.Default
            val diagnostics = rule.properties["diagnostics"]?.let { element ->
                try {
                    JsonFormats.ignoringUnknownKeys.decodeFromJsonElement<SettingsDiagnostics?>(element)
                } catch (e: IllegalArgumentException) {
                    PurchasesLogs.handler.error("Ignoring the 'diagnostics' SDK setting: it could not be parsed.", e)
                    null
                }
            }
            return SettingsSnapshot(diagnostics = diagnostics)
        }
    }

    /**
     * SupervisorJob keeps one failed fetch from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val throttle = ResultCache<SettingsSnapshot>()

    override fun fetchAndApplyAsync(version: Int) {
        scope.launch { fetchAndApply(version) }
    }

    override fun resetThrottle(version: Int) {
        throttle.reset(version)
    }

    fun fetchIfCurrentAsync(version: Int) {
        scope.launch { fetchIfCurrent(version) }
    }

    // Only a version at least as new as the cached one replaces it; listeners hear of real changes only.
    fun applySettings(version: Int, settings: SettingsSnapshot, purchases: PurchasesInstance) {
        var changed = false
        synchronized(lock) {
            val current = cached
            if (current == null || version >= current.first) {
                cached = version to settings
                // From cached (3, S): applying (4, S) stores silently, (4, T) notifies, (2, T) is
                // ignored.
                if (current?.second != settings) changed = true
            }
        }
        // Logging and the controller update run outside the lock.
        if (changed) {
            if (LogSettings.level <= LogLevel.DEBUG) {
                PurchasesLogs.handler.debug(
                    "[Purchases] - ${LogLevel.DEBUG.name}",
                    "SDK settings changed: $settings."
                )
            }
            purchases.diagnosticsController?.updateEnabled(settings.diagnostics?.id)
        }
    }

    suspend fun fetchIfCurrent(version: Int): SettingsSnapshot? {
        if (throttle.isThrottled(version)) return null
        if (!withContext(config.dispatcher) { config.isFetchAllowed() }) return null
        val rules = config.fetchSettings(ConfigTopic.SdkSettings)
        val defaultRule = rules?.get("default")
        val settings = parseSettings(defaultRule)
        // A result is dropped if the config version moved on during the fetch or the throttle
        // refuses to store it.
        return if (config.version.get() == version && throttle.store(version, settings)) settings else null
    }

    suspend fun fetchAndApply(version: Int) {
        val settings = fetchIfCurrent(version) ?: return
        val purchases = purchases ?: return
        applySettings(version, settings, purchases)
    }
}
