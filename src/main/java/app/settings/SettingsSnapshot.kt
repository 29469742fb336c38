/*
 * Holds the SDK settings in force; Default carries no diagnostics setting, and SettingsDiagnostics
 * is that setting's serializable form.
 */
package app.settings

import kotlinx.serialization.Serializable

/** The SDK settings in force. */
data class SettingsSnapshot(val diagnostics: SettingsDiagnostics?) {
    companion object {
        val Default = SettingsSnapshot(diagnostics = null)
    }
}

/** The 'diagnostics' SDK setting: diagnostics run under this id. */
@Serializable
data class SettingsDiagnostics(val id: String)
