/*
 * Keeps the last committed rules of each config topic together with a version counter. refresh
 * raises a generation under lock, downloads the whole config and hands the payload, the
 * generation, the request and the fetch time to ConfigFetchCoroutine. applyResponse replaces only
 * the topics that changed, prefetches the blobs named by their enabled rules, raises the version,
 * and passes the old and new version numbers to settings and uiConfigs. awaitReady launches at
 * most one first refresh, then suspends on ready, which only release completes.
 */
package app.remoteconfig

import app.core.LogLevel
import app.core.LogSettings
import app.core.PurchasesLogs
import app.core.configJson
import app.coroutine.invokeCase5
import app.coroutine.invokeCase8
import app.iam.IamPayload
import app.lookup.ItemRepository
import app.settings.SettingsManager
import app.uiconfig.UiConfigRepository
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * The remote config: fetches every topic's rules from the config server at [baseUrl] (a setting),
 * commits them as a new version when they change, prefetches the blobs their enabled rules name, and
 * tells its settings and ui_config repositories of each new version.
 */
class ConfigRepository @JvmOverloads constructor(
    private val baseUrl: String,
    val enabled: Boolean = true,
    val dispatcher: CoroutineDispatcher = Dispatchers.IO,
) {
    /**
     * refresh and release take this lock so the generation check and the change to fetching happen
     * as one step.
     */
    val lock = Any()
    /**
     * Raised once per refresh; an older fetch whose number no longer matches leaves fetching alone
     * when it is released.
     */
    val generation = AtomicInteger()
    /**
     * Counts commits: each committed change adds one, and currentTopicId returns this same
     * AtomicInteger.
     */
    val version = AtomicInteger()
    val currentTopicId: AtomicInteger get() = version
    /**
     * Mirrors version for collectors; StateFlow conflates values, so a slow collector may see only
     * the latest of several quick commits.
     */
    val versions = MutableStateFlow(0)

    /**
     * Set true by applyResponse and never reset in this class.
     */
    @Volatile
    var isActive = false
        private set

    @Volatile
    private var fetching = false
    private val started = AtomicBoolean()
    /**
     * Never reset, so once any release has run, awaitReady returns at once.
     */
    private val ready = CompletableDeferred<Unit>()
    private val committed = ConcurrentHashMap<ConfigTopic, RulesConfig>()
    private val scope = CoroutineScope(SupervisorJob() + dispatcher)
    /**
     * These objects receive this during construction, when fields declared below them are still
     * null.
     */
    val blobStore = BlobStore(this, dispatcher)
    val settings = SettingsManager(this)
    internal val uiConfigs = UiConfigRepository(this)

    /**
     * Builds a fresh snapshot on each read; applyResponse compares against it to skip a config
     * that is unchanged.
     */
    val settingsProvider: Map<ConfigTopic, Map<String, RuleEntry>>
        get() = committed.mapValues { it.value.entries }

    fun committedConfig(topic: ConfigTopic): RulesConfig? = committed[topic]

    fun currentTopic(topic: ConfigTopic): Map<String, RuleEntry>? = committed[topic]?.entries

    /** No fetch while remote config is off or while one is running. */
    fun isFetchAllowed(): Boolean = enabled && !fetching

    /** Starts the first fetch if none ran yet, and waits until one has finished. */
    suspend fun awaitReady() {
        if (!enabled) return
        // compareAndSet lets only the first caller launch the refresh; every caller then waits on
        // the same ready.
        if (started.compareAndSet(false, true)) scope.launch { refresh() }
        ready.await()
    }

    /** Fetches the config now, then answers the topic's committed rules. */
    suspend fun activate(topic: ConfigTopic): Any? {
        if (!enabled) return null
        // Marking started keeps a later awaitReady from launching another first refresh.
        started.set(true)
        refresh()
        return settingsProvider[topic]
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun remoteConfigActivationCoroutine(topic: ConfigTopic): Map<String, RuleEntry>? =
        ConfigActivationCoroutine(this, topic, 0)() as Map<String, RuleEntry>?

    suspend fun fetchSettings(topic: ConfigTopic) = remoteConfigActivationCoroutine(topic)

    /**
     * fetch and fetchSettings make the same call under two names.
     */
    suspend fun fetch(topic: ConfigTopic) = remoteConfigActivationCoroutine(topic)

    @Suppress("UNCHECKED_CAST")
    suspend fun reloadTopic(topic: ConfigTopic): Map<String, RuleEntry>? =
        ConfigActivationCoroutine(this, topic, 1)() as Map<String, RuleEntry>?

    /** The rule once the topic's committed config and its prefetch blobs are in. */
    suspend fun awaitEntry(topic: ConfigTopic, key: String): RuleEntry? {
        awaitReady()
        return invokeCase5(this, topic)?.entries?.get(key)
    }

    suspend fun fetchBytes(topic: ConfigTopic, key: String): ByteArray? = download("${topic.topicName()}/$key")?.bytes

    /** The topic's items for the distinct keys, by key; null when none exists. */
    suspend fun fetchItems(topic: ConfigTopic, keys: Collection<*>): Map<String, Any>? {
        // Keys are turned into text with toString, so a null key becomes the string "null".
        val loaded = coroutineScope { invokeCase8(ArrayList(keys.map { it.toString() }), ItemRepository(this@ConfigRepository, topic)) }
        // Keys whose item is null are dropped, and when every item is null the result is null
        // rather than an empty map; repeated keys collapse, keeping the last pair.
        return loaded.mapNotNull { (key, item) -> item?.let { key to it } }.toMap().ifEmpty { null }
    }

    /** The named parts of a topic's rules, their properties decoded as one object; null when that fails. */
    inline fun <reified T> decodeTopic(topic: ConfigTopic, names: List<String>): T? {
        val rules = currentTopic(topic) ?: return null
        // Names missing from the rules are skipped; if T needs them, decoding throws
        // kotlinx.serialization's SerializationException, an IllegalArgumentException, and the
        // catch returns null.
        val parts = names.mapNotNull { name -> rules[name]?.let { name to JsonObject(it.properties) } }.toMap()
        return try {
            configJson.decodeFromJsonElement<T>(JsonObject(parts))
        } catch (e: IllegalArgumentException) {
            PurchasesLogs.handler.error("Could not decode the '${topic.topicName()}' topic: ${e.message}", e)
            null
        }
    }

    /** One network fetch of every topic; ConfigFetchCoroutine applies it unless a newer fetch began. */
    suspend fun refresh(): Any? {
        // fetching and the generation change together under lock, so release never sees a new
        // generation alongside a stale flag.
        val current = synchronized(lock) {
            fetching = true
            generation.incrementAndGet()
        }
        val request = ConfigRequest("config")
        val payload = try {
            download(request.path)
        } catch (e: IOException) {
            PurchasesLogs.handler.error("Failed to fetch the remote config: ${e.message}", e)
            null
        }
        if (payload == null) {
            // A failed or empty download still calls release, so awaitReady callers never wait
            // forever on the first fetch.
            release(current)
            return null
        }
        return ConfigFetchCoroutine(payload, this, current, request, date = Date())()
    }

    /** Commits the topics whose rules changed; called under [lock]. */
    fun applyResponse(request: ConfigRequest, config: ConfigResponse, payload: IamPayload, date: Date) {
        // Set before the check below, so a response with no changes still marks the repository
        // active.
        isActive = true
        val next = config.topics.entries.mapNotNull { (name, rules) -> ConfigTopic.of(name)?.let { it to rules } }.toMap()
        if (next == settingsProvider) return
        // keys is a live view, so retainAll removes the topics that are missing from the new
        // response.
        committed.keys.retainAll(next.keys)
        for ((topic, rules) in next) {
            // An unchanged topic keeps its old RulesConfig and date, and its blobs are not
            // prefetched again.
            if (committed[topic]?.entries == rules) continue
            committed[topic] = RulesConfig(rules, date)
            for (entry in rules.values) entry.name?.takeIf { entry.enabled }?.let { blobStore.prefetch(topic, it) }
        }
        // For example, starting from version 3, resetThrottle and invalidate receive 3, while the
        // two async calls below receive 4.
        val old = version.get()
        val current = version.incrementAndGet()
        versions.value = current
        if (LogSettings.level <= LogLevel.DEBUG) {
            PurchasesLogs.handler.debug("[Purchases] - ${LogLevel.DEBUG.name}", "Remote config from '${request.path}' committed as version $current.")
        }
        settings.resetThrottle(old)
        uiConfigs.invalidate(old)
        // The commit ends this fetch, so the settings fetch for the new version is allowed.
        fetching = false
        settings.fetchAndApplyAsync(current)
        uiConfigs.refreshAsync(current)
    }

    /** Ends the fetch of this generation; the first one to end makes the repository ready. */
    fun release(generation: Int) {
        synchronized(lock) {
            // A release from an older generation leaves fetching set, because a newer fetch is
            // still running.
            if (generation == this.generation.get()) fetching = false
        }
        // Runs outside the lock for every release, stale or not; completing again has no effect.
        ready.complete(Unit)
    }

    private suspend fun download(path: String): IamPayload? = withContext(dispatcher) {
        // baseUrl and path are joined with one slash, so a baseUrl that ends in a slash produces a
        // double slash.
        val connection = URL("$baseUrl/$path").openConnection() as HttpURLConnection
        try {
            connection.setRequestProperty("Accept-Encoding", "gzip")
            when (val code = connection.responseCode) {
                HttpURLConnection.HTTP_OK -> IamPayload(connection.inputStream.use { it.readBytes() }, connection.contentEncoding)
                HttpURLConnection.HTTP_NOT_FOUND -> null
                else -> throw IOException("The config server answered $code for '$path'.")
            }
        } finally {
            connection.disconnect()
        }
    }
}
