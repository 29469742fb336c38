package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/** The ui_config topic's parts; the app part is required. */
@Serializable
data class UiConfig(
    val app: JsonObject,
    val localizations: JsonObject? = null,
    @SerialName("variable_config") val variableConfig: JsonObject? = null,
    @SerialName("custom_variables") val customVariables: JsonObject? = null,
)
