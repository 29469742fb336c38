/*
 * One shared Json instance that tolerates unknown keys; configJson reuses it for remote config
 * responses.
 */
package app.core

import kotlinx.serialization.json.Json

/** The JSON formats the library decodes with; unknown keys are ignored. */
object JsonFormats {
    val ignoringUnknownKeys: Json = Json { ignoreUnknownKeys = true }
}

/** The format of the remote config server's responses. */
val configJson: Json = JsonFormats.ignoringUnknownKeys
