/*
 * Runs one of three config operations on a ConfigRepository, picked by the variant number the
 * constructors set. Variants 0 and 2 fetch bytes or items for a topic and pass any non-null result
 * through the caller's transform. Variant 1 parses a fetched IamPayload into a ConfigResponse and
 * applies it under the store's lock, unless store.generation no longer matches this instance's
 * generation.
 */
package app.remoteconfig

import app.core.PurchasesLogs
import app.core.configJson
import app.iam.IamPayload
import app.iam.PayloadDecodeException
import kotlinx.serialization.SerializationException
import java.util.Date

public class ConfigFetchCoroutine private constructor(
    private val variantNumber: Int,
    private val store: ConfigRepository,
    private val topic: ConfigTopic?,
    private val argument: Any?,
    private val transform: Function1<*, *>?,
    private val response: IamPayload?,
    private val generation: Int,
    private val request: ConfigRequest?,
    private val date: Date?
) {
    /**
     * Builds the variant-1 instance; generation is compared with store.generation before the
     * response is applied.
     */
    public constructor(
        response: IamPayload,
        store: ConfigRepository,
        generation: Int,
        request: ConfigRequest,
        date: Date
    ) : this(1, store, null, null, null, response, generation, request, date)

    // Variant 0 takes a String key, variant 2 a collection of keys.
    public constructor(
        store: ConfigRepository,
        topic: ConfigTopic,
        argument: Any?,
        transform: Function1<*, *>,
        variantNumber: Int
    ) : this(variantNumber, store, topic, argument, transform, null, 0, null, null)

    @Suppress("UNCHECKED_CAST")
    public suspend operator fun invoke(): Any? {
        when (variantNumber) {
            0 -> {
                // When no bytes come back, the result is null and transform is never called.
                val bytes: ByteArray? = store.fetchBytes(topic!!, argument as String)
                return if (bytes != null) (transform as (Any) -> Any?).invoke(bytes) else null
            }
            1 -> {
                val payload: IamPayload = response!!
                try {
                    try {
                        val config: ConfigResponse = configJson.decodeFromString(
                            ConfigResponse.serializer(),
                            payload.bytes.decodeToString()
                        )
                        // Checking the generation and applying inside one lock keeps another fetch
                        // from changing the generation between the check and the write.
                        synchronized(store.lock) {
                            // A newer fetch has started since; its result wins.
                            if (store.generation.get() != generation) return Unit
                            store.applyResponse(request!!, config, payload, date!!)
                        }
                    } catch (exception: SerializationException) {
                        PurchasesLogs.handler.warn("Failed to parse remote config response. Keeping the cached configuration.", exception)
                    } catch (exception: PayloadDecodeException) {
                        PurchasesLogs.handler.warn("Failed to decode remote config response. Keeping the cached configuration.", exception)
                    }
                } finally {
                    // Runs after success, a stale return, a logged failure or any other exception,
                    // so the generation is released once per invocation.
                    store.release(generation)
                }
                return Unit
            }
            else -> {
                // Every variant number other than 0 and 1 takes this path, so argument must be a
                // Collection or the cast throws ClassCastException.
                val items = store.fetchItems(topic!!, argument as Collection<*>)
                return if (items != null) (transform as (Any) -> Any?).invoke(items) else null
            }
        }
    }
}
