/*
 * Resolves a config topic against the repository, either by reading its current settings or by
 * activating it.
 */
package app.remoteconfig

public class ConfigActivationCoroutine(
    private val store: ConfigRepository,
    private val topic: ConfigTopic,
    private val variantNumber: Int
) {
    public suspend operator fun invoke(): Any? {
        return when (variantNumber) {
            0 -> {
                store.awaitReady()
                // Yields null when the store is inactive after awaitReady returns.
                if (store.isActive) store.settingsProvider.get(topic) else null
            }
            else -> store.activate(topic)
        }
    }
}
