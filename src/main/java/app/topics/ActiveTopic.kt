/*
 * Runs a block against the config version that is active once remote config is ready, and logs
 * that version at verbose level.
 */
package app.topics

import app.core.LogLevel
import app.core.LogSettings
import app.core.PurchasesLogs
import app.remoteconfig.ConfigRepository

/**
 * Runs [block] with the id of the committed config once the remote config is ready; null when
 * remote config is off.
 */
suspend fun <R> withActiveTopic(remote: ConfigRepository, request: Enum<*>, block: suspend (Int) -> R): R? {
    if (!remote.enabled) return null
    // Suspends until the repository is ready, so the id read next belongs to a committed config.
    remote.awaitReady()
    // Read once; a commit while block runs doesn't change the id block was given.
    val topicId = remote.currentTopicId.get()
    if (LogSettings.level <= LogLevel.VERBOSE) {
        PurchasesLogs.handler.verbose("[Purchases] - ${LogLevel.VERBOSE.name}", "${request.name} runs on config version $topicId.")
    }
    return block(topicId)
}
