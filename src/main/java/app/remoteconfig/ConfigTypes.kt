/*
 * Defines the remote config types: topics with their server names, the serializable server
 * response of rules per topic, committed rule snapshots, a per-version result cache and a version
 * watcher. ResultCache and ConfigWatcher both key on the integer config version, which only moves
 * forward for them. The cache refuses an older version over a newer one it still holds, and the
 * watcher returns only versions above the last one it returned.
 */
package app.remoteconfig

import kotlinx.coroutines.flow.first
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import java.util.Date

/** The topics the remote config server answers; topicName() is the name it uses. */
enum class ConfigTopic(private val wireName: String) {
    SdkSettings("sdk_settings"),
    UiConfig("ui_config"),
    CheckpointRules("checkpoint_rules"),
    Workflows("workflows");

    fun topicName(): String = wireName

    companion object {
        /**
         * Matches the server's name, not the enum constant's name; an unknown name gives null
         * instead of throwing.
         */
        fun of(name: String): ConfigTopic? = entries.firstOrNull { it.wireName == name }
    }
}

/** One rule of a topic: its blob name, whether it is enabled, and its free-form properties. */
@Serializable
data class RuleEntry(
    val name: String? = null,
    val enabled: Boolean = true,
    val properties: Map<String, JsonElement> = emptyMap(),
)

/** A topic's rules as committed at [fetchedAt]; a new commit is a new instance. */
class RulesConfig(val entries: Map<String, RuleEntry>, val fetchedAt: Date)

/** The server's answer: rules by topic name, then by rule key. */
@Serializable
class ConfigResponse(val topics: Map<String, Map<String, RuleEntry>> = emptyMap())

/** A config fetch: the server path it asked. */
class ConfigRequest(val path: String)

/** Told when the committed config version changes. */
interface ConfigVersionListener {
    fun fetchAndApplyAsync(version: Int)

    fun resetThrottle(version: Int)
}

/** Told when the committed config version changes; the topic id is that version. */
interface ConfigRepositoryInterface {
    fun refreshAsync(topicId: Int)

    fun invalidate(topicId: Int)
}

/**
 * One result kept under the version it was computed for. It counts as fresh (a repeat is throttled)
 * for [ttlMillis]; an older version never replaces a newer one.
 */
class ResultCache<T>(private val ttlMillis: Long = 5 * 60 * 1000L) {
    private var key = Int.MIN_VALUE
    private var value: T? = null
    private var storedAt = 0L

    val current: T?
        @Synchronized get() = value

    @Synchronized
    fun store(key: Int, value: T): Boolean {
        // The age check applies only while a value is held: holding version 5, store(4) returns
        // false, but once invalidate has cleared the value, store(4) succeeds.
        if (this.value != null && key < this.key) return false
        this.key = key
        this.value = value
        storedAt = System.nanoTime()
        return true
    }

    /**
     * Measured with System.nanoTime, so wall-clock changes don't move the TTL; the default 300000
     * ms becomes 300000000000 ns for the comparison.
     */
    @Synchronized
    fun isFresh(key: Int): Boolean =
        value != null && this.key == key && System.nanoTime() - storedAt < ttlMillis * 1_000_000

    fun isThrottled(key: Int): Boolean = isFresh(key)

    /** Drops the result when it was computed for this version or an older one. */
    @Synchronized
    fun invalidate(key: Int) {
        if (this.key <= key) value = null
    }

    fun reset(key: Int) = invalidate(key)
}

/** Waits for the committed config to move past the last version this watcher saw. */
class ConfigWatcher(private val repository: ConfigRepository) {
    /**
     * Read once at construction, so versions committed before the watcher existed are never
     * returned by watch.
     */
    private var seen = repository.version.get()

    suspend fun watch(): Int {
        val next = repository.versions.first { it > seen }
        seen = next
        return next
    }
}
