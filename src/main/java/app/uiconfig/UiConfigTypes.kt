/*
 * Models the outcomes of loading the ui_config topic: one success carrying the built UiConfig, and
 * three data-less singletons for the ways loading can fall short.
 */
package app.uiconfig

import app.core.UiConfig

/** What loading the ui_config gave. */
sealed class CachedResult {
    class Success(val config: UiConfig) : CachedResult()

    /** The topic carries ui_config parts that do not make a UiConfig, or remote config is off. */
    object Unresolved : CachedResult()

    object NoParts : CachedResult()

    /** Remote config is off, so no topic is active. */
    object Missing : CachedResult()
}

/** Why the ui_config topic is made active. */
enum class UiConfigRequest { Load }
