/*
 * A single class whose constructor fixes an integer `kind`, and that `kind` then decides which
 * branch several interface methods take. Its methods cover reading the advertising ID from secure
 * settings into an attribute map, building a secure store, opening GET connections, and logging
 * profile-install results. They also Base64-encode string lists through Java serialization, build
 * a per-priority scheduling config and return timestamps. The companion object judges cache
 * freshness and loads a JSON secure-store file into a map. `createSecureStore` needs its key step
 * and its file step to finish, in that order, before it builds the store.
 */
package app.purchases2

import android.app.Application
import android.content.Context
import android.os.SystemClock
import android.provider.Settings
import android.util.AtomicFile
import android.util.Base64
import android.util.Log
import androidx.datastore.preferences.protobuf.StringHelpers
import app.attribution.AdvertisingIdKey
import app.attribution.AdvertisingIdProvider
import app.attribution.ExtraFlagAttributeKey
import app.attribution.FlagAttributeKey
import app.callbacks.AttributesCallback
import app.common.ChannelCall
import app.tracking.EventTracker
import app.collections.CollectionUtils
import app.core.AttributeResults
import app.core.LogLevel
import app.core.MessageSupplier
import app.core.ScopeFactory
import app.coroutine.SecureStoreTask
import app.coroutines.RootJob
import app.messaging.Messenger
import app.errors.Failures
import app.inject.ValueProvider
import app.io.ListObjectInputStream
import app.keyset.FileStore
import app.core.LogSettings
import app.core.PurchasesLogs
import logs.StoreErrorMapping
import logs.StoreErrorType
import app.messaging.ChannelCodec
import app.messaging.CallHandler
import app.priority.EventPriority
import app.profile.ProfileInstallCallback
import app.runtime.PriorityConfig
import app.runtime.RuntimeInjector
import app.runtime.ScheduleFlag
import app.runtime.SchedulingConfig
import app.securestore.SecureStore
import app.securestore.StoreFile
import app.staleness.CacheStatus
import app.staleness.CacheTimes
import util.ValuePair
import app.time.DurationUtils
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.ObjectOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Arrays
import java.util.Collections
import java.util.Date
import java.util.Objects
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

// One class serving several roles; `kind` selects which behaviour each member uses.
class PurchasesBootstrap : CallHandler, ValueProvider, ProfileInstallCallback, AdvertisingIdProvider {
    /**
     * Set once in each constructor and never changed; any value that a `when` does not list falls
     * through to its `else` branch.
     */
    val kind: Int

    /**
     * Sets kind 2, then builds a child with kind 1 and registers it as the channel's handler, so
     * incoming calls reach the kind-1 branch of `enqueueEventWithNoValues`.
     */
    constructor(messenger: Messenger) {
        this.kind = 2
        val handler = PurchasesBootstrap(this)
        EventTracker(messenger, "flutter/deferredcomponent", ChannelCodec.INSTANCE, 22).setHandler(handler)
        RuntimeInjector.instance()
        HashMap<Any?, Any?>()
    }

    /**
     * The parent argument is not stored; this constructor only fixes kind at 1.
     */
    constructor(parent: PurchasesBootstrap) {
        this.kind = 1
    }

    constructor(kind: Int) {
        this.kind = kind
    }

    /**
     * Sets kind 14 and creates a file store named "rc_files" plus a scope that combines the IO
     * dispatcher with `RootJob.INSTANCE`.
     */
    constructor(application: Application) {
        this.kind = 14
        FileStore(application, "rc_files")
        LinkedHashMap<Any?, Any?>()
        Dispatchers.Default
        val ioScope = Dispatchers.IO
        val defaultScope = RootJob.INSTANCE
        CoroutineScope(ScopeFactory.combine(ioScope, defaultScope))
    }

    /**
     * Only kind 21 reads the settings; every other kind calls back at once with an empty map. Both
     * paths call the callback on the caller's thread.
     */
    override fun loadAdvertisingId(application: Application, callback: AttributesCallback) {
        when (kind) {
            21 -> {
                var advertisingId: String? = null
                try {
                    val contentResolver = application.contentResolver
                    // The ID is read only when the limit flag is exactly 0; otherwise it stays
                    // null and is still sent.
                    if (Settings.Secure.getInt(contentResolver, "limit_ad_tracking") == 0) {
                        advertisingId = Settings.Secure.getString(contentResolver, "advertising_id")
                    }
                } catch (e: Settings.SettingNotFoundException) {
                    val errorType = StoreErrorType.AMAZON_ERROR
                    val message = MessageSupplier(errorType, 7, e)
                    // The switch map turns the enum ordinal into a group. Debug, warn and info
                    // groups log only when the configured level is at or below theirs, while the
                    // error group always logs.
                    when (StoreErrorMapping.`$SwitchMap$logs$StoreErrorType`[errorType.ordinal]) {
                        1, 5, 8, 9 -> {
                            val level = LogLevel.DEBUG
                            if (LogSettings.level.compareTo(level) <= 0) {
                                PurchasesLogs.handler.debug(
                                    StringHelpers.levelTag(level, StringBuilder("[Purchases] - ")),
                                    message.invoke() as String
                                )
                            }
                        }
                        2, 6, 12, 14 -> PurchasesLogs.handler.error(message.invoke() as String, null)
                        3, 10, 11, 13 -> {
                            val level = LogLevel.WARN
                            if (LogSettings.level.compareTo(level) <= 0) {
                                PurchasesLogs.handler.warn(
                                    StringHelpers.levelTag(level, StringBuilder("[Purchases] - ")),
                                    message.invoke() as String
                                )
                            }
                        }
                        4, 7 -> {
                            val level = LogLevel.INFO
                            if (LogSettings.level.compareTo(level) <= 0) {
                                PurchasesLogs.handler.info(
                                    StringHelpers.levelTag(level, StringBuilder("[Purchases] - ")),
                                    message.invoke() as String
                                )
                            }
                        }
                        else -> {}
                    }
                }
                // Both flag attributes are always "true", whatever the ID turned out to be.
                val pairs = arrayOf(
                    ValuePair(AdvertisingIdKey.INSTANCE.key, advertisingId),
                    ValuePair(FlagAttributeKey.INSTANCE.key, "true"),
                    ValuePair(ExtraFlagAttributeKey.INSTANCE.key, "true")
                )
                callback.onResult(AttributeResults.wrap(CollectionUtils.mapOf(*pairs)))
            }
            else -> callback.onResult(emptyMap<Any?, Any?>())
        }
    }

    /**
     * Derives the secret key on the background dispatcher first, then prepares the two store files
     * on the IO dispatcher. Each result is cast to its expected type, so a task returning anything
     * else throws `ClassCastException`.
     */
    suspend fun createSecureStore(
        context: Context,
        secretName: CharArray,
        userId: String,
        backgroundCoroutineDispatcher: CoroutineDispatcher,
        ioCoroutineDispatcher: CoroutineDispatcher
    ): Any {
        val secretKey = withContext(
            backgroundCoroutineDispatcher,
            SecureStoreTask(userId, secretName, null, 4)
        ) as SecretKeySpec
        // One file sits under `filesDir`, which automatic backup can include; the other sits under
        // `noBackupFilesDir`, which Android excludes from backup.
        val backupFile = File(File(context.filesDir, "RevenueCat"), "rc_secure_backup.json")
        val noBackupFile = File(File(context.noBackupFilesDir, "RevenueCat"), "rc_secure_no_backup.json")
        val pair = withContext(
            ioCoroutineDispatcher,
            SecureStoreTask(backupFile, noBackupFile, null, 3)
        ) as ValuePair
        return SecureStore(pair.first as StoreFile, pair.second as StoreFile, secretKey)
    }

    @Throws(IOException::class)
    fun openGetConnection(url: String, connectTimeout: Int, readTimeout: Int): HttpRequest {
        // `openConnection` does not connect yet; the network round trip happens when the returned
        // request is first read.
        val openConnection = URL(url).openConnection() as HttpURLConnection
        // Both timeouts are in milliseconds, and 0 means wait indefinitely.
        openConnection.connectTimeout = connectTimeout
        openConnection.readTimeout = readTimeout
        openConnection.requestMethod = "GET"
        openConnection.doInput = true
        return HttpRequest(24, openConnection)
    }

    /**
     * Kind 4 silences the diagnostic; every other kind logs it at debug.
     */
    override fun onDiagnostic() {
        when (kind) {
            4 -> {}
            else -> Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
        }
    }

    override fun onResult(code: Int, data: Any?) {
        when (kind) {
            4 -> {}
            else -> {
                // Code 9 and any unlisted code map to an empty name, which is then logged at
                // debug.
                val name = when (code) {
                    1 -> "RESULT_INSTALL_SUCCESS"
                    2 -> "RESULT_ALREADY_INSTALLED"
                    3 -> "RESULT_UNSUPPORTED_ART_VERSION"
                    4 -> "RESULT_NOT_WRITABLE"
                    5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
                    6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
                    7 -> "RESULT_IO_EXCEPTION"
                    8 -> "RESULT_PARSE_EXCEPTION"
                    10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
                    11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
                    else -> ""
                }
                // Codes 6, 7 and 8 are logged as errors with `data` as the cause, so `data` must
                // be a `Throwable` or null there, or the cast throws.
                if (code != 6 && code != 7 && code != 8) {
                    Log.d("ProfileInstaller", name)
                } else {
                    Log.e("ProfileInstaller", name, data as Throwable?)
                }
            }
        }
    }

    /**
     * Base64 flag 0 is `DEFAULT`. Kind 15 casts without checking and wraps read failures in
     * `RuntimeException`. Other kinds let exceptions propagate and keep only String elements, so
     * ["a", 1, null] becomes ["a"].
     */
    fun decodeStringList(value: String): List<String> = when (this.kind) {
        15 -> {
            try {
                ListObjectInputStream(ByteArrayInputStream(Base64.decode(value, 0))).readObject() as List<String>
            } catch (ioException: IOException) {
                throw RuntimeException(ioException)
            } catch (classNotFoundException: ClassNotFoundException) {
                throw RuntimeException(classNotFoundException)
            }
        }

        else -> {
            ArrayList(
                ListObjectInputStream(ByteArrayInputStream(Base64.decode(value, 0))).readObject() as List<*>
            ).filterIsInstance<String>()
        }
    }

    fun encodeList(list: List<*>): String = when (this.kind) {
        15 -> {
            try {
                val byteArrayOutputStream = ByteArrayOutputStream()
                // Every element must be `Serializable`, or `writeObject` throws
                // `NotSerializableException`, which is an `IOException`.
                val objectOutputStream = ObjectOutputStream(byteArrayOutputStream)
                objectOutputStream.writeObject(list)
                // `ObjectOutputStream` buffers its output, so without this flush `toByteArray`
                // could miss the tail of the stream.
                objectOutputStream.flush()
                Base64.encodeToString(byteArrayOutputStream.toByteArray(), 0)
            } catch (ioException: IOException) {
                throw RuntimeException(ioException)
            }
        }

        else -> {
            val byteArrayOutputStream = ByteArrayOutputStream()
            val objectOutputStream = ObjectOutputStream(byteArrayOutputStream)
            objectOutputStream.writeObject(list)
            objectOutputStream.flush()
            Base64.encodeToString(byteArrayOutputStream.toByteArray(), 0)
        }
    }

    // Builds the scheduling configuration, using a wall-clock instance as its clock.
    override fun get(): Any? {
        // Kind 20 is not 19, so this clock's `getTimestamp` returns `System.currentTimeMillis()`.
        val clock = PurchasesBootstrap(20)
        val configs = HashMap<EventPriority, PriorityConfig>()
        val noFlags = Collections.EMPTY_SET
        if (noFlags != null) {
            // DEFAULT gets 30 000 ms and 86 400 000 ms (one day); HIGHEST gets 1 000 ms and one
            // day.
            val defaultConfig = PriorityConfig(30000L, 86400000L, noFlags)
            configs[EventPriority.DEFAULT] = defaultConfig
            if (noFlags != null) {
                val highestConfig = PriorityConfig(1000L, 86400000L, noFlags)
                configs[EventPriority.HIGHEST] = highestConfig
                if (noFlags != null) {
                    // VERY_LOW waits a day for both values and carries the `DEVICE_IDLE` flag.
                    val idleFlags = Collections.unmodifiableSet(HashSet(Arrays.asList(ScheduleFlag.DEVICE_IDLE)))
                    if (idleFlags != null) {
                        val veryLowConfig = PriorityConfig(86400000L, 86400000L, idleFlags)
                        configs[EventPriority.VERY_LOW] = veryLowConfig
                        // Three priorities are configured, so this passes only when
                        // `EventPriority` has at most three values; otherwise `illegalState` is
                        // raised.
                        if (configs.keys.size >= EventPriority.values().size) {
                            HashMap<Any?, Any?>()
                            return SchedulingConfig(clock, configs)
                        }
                        Failures.illegalState("Not all priorities have been configured")
                    } else {
                        Failures.nullPointer("Null flags")
                    }
                } else {
                    Failures.nullPointer("Null flags")
                }
            } else {
                Failures.nullPointer("Null flags")
            }
        } else {
            Failures.nullPointer("Null flags")
        }
        return null
    }

    fun getTimestamp(): Long = when (this.kind) {
        // `elapsedRealtime` counts from boot, including sleep, and does not jump when the user
        // changes the wall clock.
        19 -> SystemClock.elapsedRealtime()
        else -> System.currentTimeMillis()
    }

    override fun enqueueEventWithNoValues(method: ChannelCall, methodResult: CallResult) {
        // Kinds 0 and any other kind reply `success(null)`, while kind 1 leaves the call
        // unanswered.
        when (this.kind) {
            0 -> methodResult.success(null)
            1 -> {}
            else -> methodResult.success(null)
        }
    }

    companion object {
        @JvmStatic
        fun getDouble(date: Date?, reference: Date): CacheStatus {
            val maxAge = CacheTimes.maxAge
            var isFresh = true
            if (date == null) {
                return CacheStatus(true, true)
            }
            if (Date().time - reference.time > DurationUtils.toMillis(maxAge)) {
                isFresh = false
            }
            val compareTo = if (!isFresh) Date() else reference
            // The first argument is true only when `date` is strictly after the chosen comparison
            // point.
            return CacheStatus(date.after(compareTo), isFresh)
        }

        @JvmStatic
        fun loadSecureStore(secureStoreFile: File): LinkedHashMap<Any?, Any?> {
            if (!secureStoreFile.exists()) {
                return LinkedHashMap()
            }
            return try {
                // `AtomicFile.readFully` reads the committed contents, restoring from its backup
                // file when a write was interrupted.
                val readFully = AtomicFile(secureStoreFile).readFully()
                val map = ScopeFactory.jsonToMap(
                    JSONObject(String(Objects.requireNonNull(readFully), Charsets.UTF_8)),
                    false
                )
                LinkedHashMap(map)
            } catch (e: Exception) {
                val level = LogLevel.WARN
                if (LogSettings.level.compareTo(level) <= 0) {
                    PurchasesLogs.handler.warn(
                        StringHelpers.levelTag(level, StringBuilder("[Purchases] - ")),
                        "Failed to load secure store from " + secureStoreFile.name + ", starting empty: " + e
                    )
                }
                LinkedHashMap()
            }
        }
    }
}
