/*
 * Holds one of many roles in a single class: the constructor that is called sets the integer kind,
 * and the untyped slots first and second carry that role's state, which each method casts back to
 * the types it expects. The two largest roles are a keyset of entries and a response-signature
 * verifier. The keyset can be checked on construction, turned into a keyset message, searched for
 * its primary and wrapped into a primitive. The verifier checks an intermediate key against a root
 * verifier and then checks the signed payload against that key. Other methods route callbacks to
 * consumers, read preferences, build cipher parameters and chain value streams by kind. A method
 * called on a handle whose slots hold other types fails with a cast error, so each method fits
 * only the constructor that filled its slots.
 */
package app.keyset

import aes.AesParams
import aes.AesVariant
import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.util.Base64
import androidx.lifecycle.RoleHandler
import androidx.lifecycle.RoleFunction
import binding.WrapperBinding
import branching.Branches
import bugs.UnexpectedSecurityError
import billing.ProductQuery
import channels.CallHandler
import checks.Checks
import collectors.StopCollector
import collectors.TransformCollector
import com.google.crypto.tink.shaded.protobuf.t_2
import app.call.PendingShare
import core.BillingConnector
import app.core.PurchasesLogs
import app.core.LogSettings
import core.SigningConfig
import crypto.SecurityFailures
import dev.fluttercommunity.plus.share.SharePlusPendingIntent
import eventstore.EventStore
import eventstore.SchemaHelper
import eventstore.StoreConfig
import java.util.concurrent.Executor
import flowops.CompletionAction
import flowops.ContinueCondition
import flowops.ShareJob
import flowops.StartAction
import flowops.TransformStep
import fontcallbacks.FontResultListener
import fontcallbacks.FontSource
import fonts.FontFailureTask
import fonts.FontResult
import billing.ValueConsumer
import functions.Producer
import hooks.DetailsPayload
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.security.MessageDigest
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.locks.ReentrantLock
import java.util.regex.Matcher
import jobs.JobOps
import kotlin.coroutines.coroutineContext
import listeners.InfoReceiver
import listeners.LoadListener
import app.collections.CollectionUtils
import observers.StateObserver
import outcome.Failure
import outcome.Outcome
import outcome.Success
import app.purchases2.CallResult
import app.purchases2.PurchasesBootstrap
import platform.PlatformRelay
import app.inject.InstanceProvider
import purchases.ActiveSession
import purchases.BaseEntity
import purchases.CallbackBundle
import purchases.SubscriberInfo
import app.core.LogLevel
import purchases.OfferingRecord
import purchases.PurchaseFailure
import purchases.QueryCallback
import purchases.SignatureTools
import purchases.StoreRequest
import referrer.ReferrerBridge
import refs.ObjectHolder
import registry.LegacyKey
import registry.MethodInvocation
import registry.ParserIndex
import registry.PrimitiveWrapper
import registry.SerializationRegistry
import registry.SerializedKey
import registry.WrapperRegistry
import routes.AlphaRoute
import routes.BetaRoute
import routes.DeltaRoute
import routes.EpsilonRoute
import routes.EtaRoute
import routes.GammaRoute
import routes.IotaRoute
import routes.KappaRoute
import routes.Route
import routes.Routes
import routes.ThetaRoute
import routes.ZetaRoute
import safety.CheckedCollector
import safety.StopSignal
import shared.SharedSlot
import app.share.ShareHandler
import app.state.ShareState
import siv.SivParams
import siv.SivVariant
import streams.CompletionSupport
import streams.FailingCollector
import streams.ValueCollector
import streams.ValueStream
import sync.GuardedSource
import billing.TaskRunnable
import text.GroupList
import time.DurationUnitKind
import time.DurationValue
import tinkcore.EntryStatus
import tinkcore.KeysetEntry
import tinkcore.KeysetInfoTools
import tinkflags.ParsingFlags
import tinkproto.KeyDataMessage
import tinkproto.KeyMaterialKind
import tinkproto.KeyStatus
import tinkproto.KeysetKey
import tinkproto.KeysetMessage
import tinkproto.OutputPrefix
import verification.DisabledMode
import verification.EnforcingMode
import verification.FailureReason
import verification.HeaderNameTransform
import verification.IntermediateVerifier
import verification.SignatureParts
import verification.SignatureSizeException
import verification.VerificationFailed
import verification.VerificationOutcome
import verification.VerificationStatus

/**
 * Shared holder whose behaviour is selected by [kind]; the slots [first] and [second] hold the
 * state of the selected role (a keyset, a request verifier, plugin bridges and others).
 */
class KeysetHandle : LoadListener, InfoReceiver, InstanceProvider, ValueStream, FontResultListener, CallHandler {
    /**
     * Fixed at construction. collect, onError, setKeySize and toString branch on it; the other
     * methods do not check it and simply assume the matching constructor was used.
     */
    @JvmField
    val kind: Int

    /**
     * Untyped role state. For a keyset it is the list of entries, for the verifier it is the
     * entity that gives the signing configuration, and for the parameter builders it is the key
     * size.
     */
    @JvmField
    var first: Any? = null

    /**
     * Second role slot. For a keyset it starts as the annotations map and may later be replaced by
     * getEntriesView. For the verifier it is the fallback bearer token, and for the parameter
     * builders it is the variant.
     */
    @JvmField
    var second: Any? = null

    /**
     * Builds the keyset role (kind 13) from parsed entries. With validation on parsing enabled, it
     * rejects a list in which two entries share an id or no entry is primary; for example, ids 5,
     * 7, 5 fail on the second 5.
     */
    constructor(entries: List<*>, annotations: Map<*, *>) {
        kind = 13
        first = entries
        second = annotations
        // Without the flag the list is stored unchecked, so a duplicate id or a missing primary
        // shows up only later, in getPrimaryEntry or getPrimitive.
        if (ParsingFlags.validateOnParsing.enabled.get()) {
            val ids = HashSet<Int>()
            var hasPrimary = false
            for (entry in entries as List<KeysetEntry>) {
                val id = entry.id
                if (ids.contains(id)) {
                    throw GeneralSecurityException(
                        "KeyID $id is duplicated in the keyset, and Tink is configured to reject such keysets with the flag validateKeysetsOnParsing.",
                    )
                }
                // Ids are recorded as the loop goes, so the error names the first id that repeats.
                ids.add(id)
                if (entry.isPrimary) {
                    hasPrimary = true
                }
            }
            // Runs only after the whole loop, so a duplicate id is reported in preference to a
            // missing primary.
            if (!hasPrimary) {
                SecurityFailures.fail(
                    "Primary key id not found in keyset, and Tink is configured to reject such keysets with the flag validateKeysetsOnParsing.",
                )
            }
        }
    }

    /**
     * The only constructor that can put arbitrary objects in both slots under any kind. The stream
     * kinds handled by collect, whose slots hold actions, streams or an upstream handle, rely on
     * it.
     */
    constructor(first: Any?, kind: Int, second: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    /**
     * Kind 29 keeps the signature tools in first and the token in second.
     */
    constructor(token: String, tools: SignatureTools, clock: PurchasesBootstrap) {
        kind = 29
        this.second = token
        this.first = tools
    }

    /**
     * Kind 28, used by onCall: the share handler goes in first and the share state in second.
     */
    constructor(launcher: ShareHandler, tracker: ShareState) {
        kind = 28
        this.first = launcher
        this.second = tracker
    }

    /**
     * Kind 16, used by verifyRequest: the entity in first supplies the signing configuration, and
     * the bearer token in second is the fallback when the authorization header has none.
     * isSupportedParams also reads first.
     */
    constructor(entity: BaseEntity, config: SigningConfig, bearerToken: String) {
        kind = 16
        this.first = entity
        this.second = bearerToken
    }

    /**
     * Kind 1. The relay bound to this handle is assigned to the stream's payload before the
     * constructor returns, so the stream already points back here once the handle exists.
     */
    constructor(observer: StateObserver, stream: RoleHandler) {
        kind = 1
        this.first = observer
        this.second = stream
        stream.payload = PlatformRelay(16, this)
    }

    /**
     * Kind 0, used by readValue. The per-name file, whose name is the shared file name followed by
     * a colon and name, is consulted first. The shared file without that suffix is the fallback.
     */
    constructor(context: Context, name: String) {
        kind = 0
        first = context.getSharedPreferences("FlutterSecureStorageConfiguration:$name", Context.MODE_PRIVATE)
        second = context.getSharedPreferences("FlutterSecureStorageConfiguration", Context.MODE_PRIVATE)
    }

    /**
     * Kind 9. second gets a fresh plain object, distinct for each handle.
     */
    constructor(source: GuardedSource) {
        kind = 9
        this.first = source
        second = Any()
    }

    /**
     * Kind 25 fills only second, with an intent filter for one broadcast action, and leaves first
     * null. Every other kind gets a reentrant lock in first and an empty insertion-ordered map in
     * second.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            25 -> second = IntentFilter("com.revenuecat.purchases.purchase_finished")
            else -> {
                first = ReentrantLock()
                second = LinkedHashMap<Any, Any>()
            }
        }
    }

    /**
     * Kind 22. The nested handle is built with kind 17 through the single-int constructor, so its
     * slots hold a lock and an empty map.
     */
    constructor(source: FontSource) {
        kind = 22
        val inner = KeysetHandle(17)
        this.first = source
        second = inner
    }

    /**
     * Kind 27. first holds a preferences editor rather than the preferences, so changes made
     * through it take effect only after commit or apply. A null prefFileName selects the
     * application's default shared preferences.
     */
    constructor(context: Context, keysetName: String?, prefFileName: String?) {
        kind = 27
        if (keysetName == null) {
            Checks.argumentFailure("keysetName cannot be null")
        }
        // The null check above comes before this store, so a null keysetName is reported before
        // any slot is set.
        this.second = keysetName
        val applicationContext = context.applicationContext
        if (prefFileName == null) {
            first = PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
        } else {
            first = applicationContext.getSharedPreferences(prefFileName, Context.MODE_PRIVATE).edit()
        }
    }

    /**
     * Kind 14 keeps the application in first and the name in second before the lazy wrapper is
     * built around a function bound to this handle.
     */
    constructor(application: Application, name: String) {
        kind = 14
        this.first = application
        this.second = name
        lazy(RoleFunction(11, this))
    }

    constructor(matcher: Matcher, input: CharSequence) {
        kind = 10
        this.first = matcher
    }

    /**
     * Both slots stay null. buildParameters and buildSivParameters therefore report that the key
     * size is not set until setKeySize fills first and a variant is placed in second.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * Kind 26. The call result goes in first and the bridge in second; deliverDetails and reply
     * read them in that layout.
     */
    constructor(bridge: ReferrerBridge, result: CallResult) {
        kind = 26
        this.second = bridge
        this.first = result
    }

    /**
     * Verifies the signature of a response to a request to [path].
     *
     * @param clientSignature the signature header, or null when none was sent.
     * @param nonce the base64 nonce of the request, if any.
     * @param requestTime the request time header.
     * @param eTagHeader the eTag of the response, if any.
     * @param additionalParams extra signed request parameters, if any.
     * @param authorizationHeader the authorization header; without a bearer token the stored one is used.
     * @param bodyProvider supplies the response body bytes.
     * @return the outcome of the verification.
     */
    @Suppress("LongParameterList")
    fun verifyRequest(
        path: String,
        clientSignature: String?,
        nonce: String?,
        requestTime: String?,
        eTagHeader: String?,
        additionalParams: String?,
        authorizationHeader: String?,
        bodyProvider: Producer,
    ): VerificationOutcome? {
        // A null holder, or a lazy verifier with no root value, skips every check and gives
        // NOT_REQUESTED without looking at any header or producing the body.
        val signingConfig = (first as BaseEntity).verifierHolder()
        if (signingConfig != null) {
            val lazyVerifier = signingConfig.lazyVerifier
            if (lazyVerifier.value != null) {
                // Checks run in a fixed order: signature, then request time, then body or eTag. A
                // request missing several of these reports only the first one missing.
                if (clientSignature == null) {
                    PurchasesLogs.handler.error(
                        String.format("Verification: Request to '%s' requires a signature but none provided.", path),
                        null,
                    )
                    return VerificationFailed(
                        FailureReason.MISSING_SIGNATURE,
                    )
                }
                if (requestTime == null) {
                    PurchasesLogs.handler.error(
                        String.format("Verification: Request to '%s' requires a request time but none provided.", path),
                        null,
                    )
                    return VerificationFailed(
                        FailureReason.MISSING_REQUEST_TIME,
                    )
                }
                // The body is produced only after both headers are present. A Failure from the
                // producer is returned as a failed verification carrying the producer's reason.
                val body = bodyProvider.produce() as Outcome
                if (body is Success) {
                    // A missing body is acceptable when an eTag is present; the request fails here
                    // only when both are missing.
                    val requestBodyMaybeBytes = body.value as ByteArray?
                    if (requestBodyMaybeBytes == null && eTagHeader == null) {
                        PurchasesLogs.handler.error(
                            String.format("Verification: Request to '%s' requires a body or etag but none provided.", path),
                            null,
                        )
                        return VerificationFailed(
                            FailureReason.MISSING_SIGNED_PAYLOAD,
                        )
                    }
                    // A wrong size and an undecodable signature both map to
                    // INVALID_SIGNATURE_FORMAT, but they are logged with different messages.
                    val parts: SignatureParts = try {
                        SignatureTools.parseSignature(clientSignature)
                    } catch (e: SignatureSizeException) {
                        PurchasesLogs.handler.error(
                            String.format("Verification: Request to '%s' has signature with wrong size. '%s'", path, e.message),
                            null,
                        )
                        return VerificationFailed(
                            FailureReason.INVALID_SIGNATURE_FORMAT,
                        )
                    } catch (e: IllegalArgumentException) {
                        PurchasesLogs.handler.error(
                            String.format("Verification: Request to '%s' has a signature that could not be decoded. '%s'", path, e.message),
                            null,
                        )
                        return VerificationFailed(
                            FailureReason.INVALID_SIGNATURE_FORMAT,
                        )
                    }

                    val intermediateKey = parts.intermediateKey
                    val expiration = parts.expiration
                    val rootVerifier = lazyVerifier.value
                    // First step of a two-step chain. The root verifier must accept the
                    // intermediate signature over the expiration bytes followed by the
                    // intermediate key, and only a key that passes and has not expired may verify
                    // the payload.
                    val intermediateKeyAndDate: Outcome = if (rootVerifier == null) {
                        Failure(FailureReason.UNKNOWN)
                    } else {
                        // verify first block
                        val message = expiration + intermediateKey
                        // verify signals rejection only by throwing, so any
                        // GeneralSecurityException counts as an invalid intermediate signature.
                        val signatureValid = try {
                            rootVerifier.verifier.verify(parts.intermediateSignature, message)
                            true
                        } catch (e: GeneralSecurityException) {
                            false
                        }
                        if (!signatureValid) {
                            Failure(FailureReason.INVALID_INTERMEDIATE_KEY_SIGNATURE)
                        } else {
                            // The expiration bytes are read as a little-endian int, so the first
                            // byte is the least significant (bytes 1, 0, 0, 0 give 1). That count
                            // is converted with DurationUnitKind.DAYS and then to whole
                            // milliseconds for the comparison with the current time.
                            val expiryNanos = SignatureTools.toDuration(
                                ByteBuffer.wrap(expiration).order(ByteOrder.LITTLE_ENDIAN).getInt(),
                                DurationUnitKind.DAYS,
                            )
                            // Reject an intermediate key whose expiry date has passed.
                            if (Date(DurationValue.inWholeMillis(expiryNanos)).before(Date())) {
                                Failure(FailureReason.INTERMEDIATE_KEY_EXPIRED)
                            } else {
                                Success(IntermediateVerifier(intermediateKey))
                            }
                        }
                    }

                    // Any intermediate-key failure is logged with the reason's name, and that same
                    // reason is returned.
                    if (intermediateKeyAndDate is Failure) {
                        val reason = intermediateKeyAndDate.reason as FailureReason
                        PurchasesLogs.handler.error(
                            String.format(
                                "Verification: Request to '%s' provided an intermediate key that did not verify correctly. Reason %s",
                                path,
                                reason.name,
                            ),
                            null,
                        )
                        return VerificationFailed(
                            reason,
                        )
                    }
                    if (intermediateKeyAndDate is Success) {
                        val verifiedKey = intermediateKeyAndDate.value as IntermediateVerifier
                        val salt = parts.salt

                        // Takes the text after the seven-character "Bearer " prefix; a missing
                        // header or any other scheme falls back to the token in second. For
                        // example, "Bearer abc" yields "abc", while "Basic abc" yields the stored
                        // token.
                        val bearerToken = authorizationHeader?.let {
                            if (it.startsWith("Bearer ")) {
                                it.substring(7)
                            } else {
                                null
                            }
                        } ?: second as String

                        // The signed payload is salt, token, decoded nonce, path, additional
                        // params, request time, eTag and body, in that order. An absent optional
                        // part adds no bytes. Any change to this order or encoding makes every
                        // valid signature mismatch.
                        val signatureBytes = parts.payload
                        val bearerBytes = bearerToken.toByteArray(Charsets.UTF_8)
                        val saltAndToken = salt + bearerBytes
                        val nonceBytes = if (nonce != null) {
                            Base64.decode(nonce, Base64.DEFAULT)
                        } else {
                            null
                        }
                        val withNonce = saltAndToken + (nonceBytes ?: ByteArray(0))
                        val withPath = withNonce + path.toByteArray(Charsets.UTF_8)
                        val withParams = withPath + (additionalParams?.toByteArray(Charsets.UTF_8) ?: ByteArray(0))
                        val withRequestTime = withParams + requestTime.toByteArray(Charsets.UTF_8)
                        val withETag = withRequestTime + (eTagHeader?.toByteArray(Charsets.UTF_8) ?: ByteArray(0))
                        val blockSignedPayload = withETag + (requestBodyMaybeBytes ?: ByteArray(0))

                        // Only this second verify decides the payload. A throw here is reported as
                        // PAYLOAD_SIGNATURE_MISMATCH, after the intermediate key has already
                        // passed.
                        try {
                            verifiedKey.verifier.verify(signatureBytes, blockSignedPayload)
                        } catch (e: GeneralSecurityException) {
                            PurchasesLogs.handler.error(
                                String.format("Verification: Request to '%s' failed verification.", path),
                                null,
                            )
                            return VerificationFailed(
                                FailureReason.PAYLOAD_SIGNATURE_MISMATCH,
                            )
                        }

                        // The success message is built and logged only when the configured level
                        // is VERBOSE or more detailed.
                        val verbose = LogLevel.VERBOSE
                        if (LogSettings.level.compareTo(verbose) <= 0) {
                            PurchasesLogs.handler.verbose(
                                "[Purchases] - $verbose",
                                String.format("Verification: Request to '%s' verified successfully.", path),
                            )
                        }
                        return VerificationStatus.VERIFIED
                    }
                    // Reached only when the intermediate outcome is neither a Failure nor a
                    // Success.
                    Branches.unmatched()
                    return null
                }
                if (body is Failure) {
                    return VerificationFailed(
                        body.reason as FailureReason,
                    )
                }
                Branches.unmatched()
                return null
            }
        }
        // Also the result when verification is simply not configured; this is not an error.
        return VerificationStatus.NOT_REQUESTED
    }

    override fun onError(error: PurchaseFailure) {
        // Kind 6 reports to the bundle's error callback. Every other kind, 4 included, treats second
        // as a ValueConsumer.
        when (kind) {
            4 -> (second as ValueConsumer).accept(error)
            6 -> (second as CallbackBundle).errorCallback.accept(error)
            else -> (second as ValueConsumer).accept(error)
        }
    }

    /**
     * Builds AES parameters from the size in first and the variant in second. Size is checked
     * before variant, so with both unset only "Key size is not set" is reported.
     */
    fun buildParameters(): AesParams? {
        val keySize = first as Int?
        if (keySize != null) {
            if ((second as AesVariant?) != null) {
                return AesParams(keySize, second as AesVariant)
            }
            SecurityFailures.fail("Variant is not set")
        } else {
            SecurityFailures.fail("Key size is not set")
        }
        return null
    }

    /**
     * Same order of checks as buildParameters, but it reads second as a SIV variant and builds SIV
     * parameters, so it fits handles whose size came from the SIV branch of setKeySize.
     */
    fun buildSivParameters(): SivParams? {
        val keySize = first as Int?
        if (keySize != null) {
            if ((second as SivVariant?) != null) {
                return SivParams(keySize, second as SivVariant)
            }
            SecurityFailures.fail("Variant is not set")
        } else {
            SecurityFailures.fail("Key size is not set")
        }
        return null
    }

    /**
     * Returns at once when no session is stored in second. The reset at the end, which empties
     * first and clears second, is reached only when the list in first is empty.
     */
    fun clearPending() {
        if ((second as ActiveSession?) == null) {
            return
        }
        val iterator = (first as List<*>).iterator()
        while (iterator.hasNext()) {
            // Any remaining entry makes this call fail.
            if (iterator.next() != null) {
                Checks.failure()
                return
            }
            if (runCatching<Unit> { throw NullPointerException() }.exceptionOrNull() != null) {
                throw NullPointerException()
            }
        }
        first = emptyList<Any>()
        second = null
    }

    /**
     * Bounds are checked explicitly so that the message names the keyset size; for example, index
     * 3 on a two-entry keyset fails. Status is checked before the parse flag, so an entry failing
     * both is reported for its status.
     */
    fun getEntryAt(index: Int): KeysetEntry? {
        val entries = first as List<*>
        if (index < 0 || index >= entries.size) {
            throw IndexOutOfBoundsException("Invalid index $index for keyset of size " + entries.size)
        }
        val entry = entries[index] as KeysetEntry
        if (isUsableStatus(entry.protoStatus)) {
            if (!entry.parseFailed) {
                return entry
            }
            Checks.stateFailure("Keyset-Entry at position $index didn't parse correctly")
            return null
        }
        Checks.stateFailure("Keyset-Entry at position $index has wrong status")
        return null
    }

    /**
     * Each call builds a new store and asks the provider in first for a fresh schema. The provider
     * in second is passed along unchanged and is not invoked here.
     */
    override fun get(): Any {
        val wallClock = PurchasesBootstrap(20)
        val uptimeClock = PurchasesBootstrap(19)
        val schema = (first as InstanceProvider).get()
        val packageName = second as InstanceProvider
        return EventStore(wallClock, uptimeClock, StoreConfig.DEFAULT, schema as SchemaHelper, packageName)
    }

    /**
     * Same slot layout as onLoaded: the consumer in first receives the value unchanged.
     */
    override fun onReceived(info: SubscriberInfo) {
        (first as ValueConsumer).accept(info)
    }

    /**
     * Non-map arguments are reported through argumentFailure, and result is then given no reply
     * here.
     */
    override fun onCall(call: MethodInvocation, result: CallResult) {
        val arguments = call.arguments
        if (arguments is Map<*, *>) {
            val tracker = second as ShareState
            val pending = tracker.pending
            // Either way the pending flag ends false and the new result becomes the tracker's
            // callback. When the flag was not set, the previous callback is first answered with
            // the unavailable marker, so that earlier call gets a reply before it is replaced.
            if (pending.compareAndSet(true, false)) {
                SharePlusPendingIntent.a = ""
                pending.set(false)
                tracker.callback = result
            } else {
                tracker.callback?.success("dev.fluttercommunity.plus/share/unavailable")
                SharePlusPendingIntent.a = ""
                pending.set(false)
                tracker.callback = result
            }
            // The method name is checked only after the tracker update, so even an unknown method
            // replaces the stored callback before receiving notImplemented. "share" launches a job
            // in the launcher's scope with a completion bound to this result.
            if ((call.method as String) == "share") {
                val launcher = first as ShareHandler
                val completion = PendingShare(this, 1, result)
                JobOps.launchIn(launcher.scope, ShareJob(launcher, completion, arguments, null, 12))
                return
            }
            result.notImplemented()
            return
        }
        Checks.argumentFailure("Map arguments expected")
    }

    /**
     * On first use it replaces whatever second held (for a keyset, the annotations map) with a
     * list view over this handle. Later calls return that same view.
     */
    fun getEntriesView(): List<*> {
        if (second !is GroupList) {
            second = GroupList(this)
        }
        return second as GroupList
    }

    /**
     * Produces one proto key per entry, in list order, each with the entry's status and id. The
     * primary key id is set from the entry flagged primary. getPrimitive relies on this index
     * order when it pairs entries with proto keys.
     */
    fun toProtoKeyset(): KeysetMessage {
        try {
            val builder: t_2 = KeysetMessage.newBuilder()
            for (entry in first as List<KeysetEntry>) {
                val keyId = entry.id
                val protoKey = toProtoKey(entry.key(), entry.protoStatus, keyId)
                builder.e()
                KeysetMessage.addKey(builder.b as KeysetMessage, protoKey)
                if (entry.isPrimary) {
                    builder.e()
                    KeysetMessage.setPrimaryKeyId(builder.b as KeysetMessage, keyId)
                }
            }
            return builder.b() as KeysetMessage
        } catch (e: GeneralSecurityException) {
            throw UnexpectedSecurityError(e)
        }
    }

    fun fieldsDigest(route: Route, fields: List<*>?): String? {
        // The result is null for a null or empty field list, or when isSupportedParams is false.
        if (fields != null && !fields.isEmpty() && isSupportedParams(route)) {
            val digest = MessageDigest.getInstance("SHA-256")

            // A zero byte separates consecutive field values, so ["ab","c"] and ["a","bc"] produce
            // different digests.
            fields.mapIndexed { index, field ->
                if (index > 0) digest.update(0.toByte())

                // Only the second element of each pair, the value, is hashed. The pairs go through
                // HeaderNameTransform for the readable first part of the result.
                digest.update(((field as Pair<*, *>).second as String).toByteArray(Charsets.UTF_8))
            }

            // Each digest byte becomes two lowercase hex digits, so the SHA-256 result is 64
            // characters; for example, byte 0x0a gives "0a".
            val digestString = digest.digest().fold("") { str, it -> str + "%02x".format(it) }
            // The result has the form "<field names joined by commas>:sha256:<hex digest>".
            return listOf(
                fields.joinToString(",", transform = HeaderNameTransform.INSTANCE),
                "sha256",
                digestString,
            ).joinToString(":")
        }
        return null
    }

    override fun onLoaded(result: OfferingRecord) {
        (first as ValueConsumer).accept(result)
    }

    /**
     * Returns the primary entry of the keyset.
     */
    fun getPrimaryEntry(): KeysetEntry? {
        // The first primary entry decides the result. If it is not enabled the method fails rather
        // than looking for another primary, and null entries are skipped.
        for (entry in first as List<KeysetEntry?>) {
            if (entry == null || !entry.isPrimary) {
                continue
            }
            if (entry.status == EntryStatus.ENABLED) {
                return entry
            }
            Checks.stateFailure("Keyset has primary which isn't enabled")
            return null
        }
        // Also reached for an empty list.
        Checks.stateFailure("Keyset has no valid primary")
        return null
    }

    /**
     * Validates over the proto form first. Keys that are not ENABLED are ignored. Each enabled key
     * needs key data and a known prefix, and two enabled keys carrying the primary id fail.
     */
    @Throws(GeneralSecurityException::class)
    fun getPrimitive(classObject: Class<*>): Any? {
        val entries = first as List<KeysetEntry>
        val keysetProto = toProtoKeyset()
        val primaryKeyId = keysetProto.primaryKeyId()
        var hasPrimary = false
        var allPublic = true
        var enabledCount = 0
        for (key in keysetProto.keyList()) {
            if (key.status() != KeyStatus.ENABLED) {
                continue
            }
            if (!key.hasKeyData()) {
                throw GeneralSecurityException(String.format("key %d has no key data", key.keyId()))
            }
            if (key.outputPrefixType() == OutputPrefix.UNKNOWN_PREFIX) {
                throw GeneralSecurityException(String.format("key %d has unknown prefix", key.keyId()))
            }
            if (key.status() == KeyStatus.UNKNOWN_STATUS) {
                throw GeneralSecurityException(String.format("key %d has unknown status", key.keyId()))
            }
            if (key.keyId() == primaryKeyId) {
                if (hasPrimary) {
                    SecurityFailures.fail("keyset contains multiple primary keys")
                    return null
                }
                hasPrimary = true
            }
            if (key.keyData().keyMaterialType() != KeyMaterialKind.ASYMMETRIC_PUBLIC) {
                allPublic = false
            }
            enabledCount++
        }
        // A missing primary is accepted only when every enabled key is asymmetric public material.
        // With no enabled keys at all, the method fails after the loop.
        if (enabledCount != 0) {
            if (!hasPrimary && !allPublic) {
                SecurityFailures.fail("keyset doesn't contain a valid primary key")
                return null
            }
            // Every entry, enabled or not, must have parsed and have a usable status. Entry i
            // matches proto key i because toProtoKeyset emits keys in entry order.
            for (index in 0 until entries.size) {
                if (entries[index].parseFailed || !isUsableStatus(entries[index].protoStatus)) {
                    throw GeneralSecurityException(
                        "Key parsing of key with index $index and type_url " + keysetProto.key(index).keyData().typeUrl() +
                            " failed, unable to get primitive",
                    )
                }
            }
            // The wrapper is looked up by the exact requested class in one snapshot of the
            // registry state, and that snapshot is the one bound into the wrapper call.
            val registryState = WrapperRegistry.instance.stateRef.get()
            val wrappers = registryState.wrappers
            if (wrappers.containsKey(classObject)) {
                val wrapper = wrappers[classObject] as PrimitiveWrapper
                return wrapper.wrap(this, WrapperBinding(registryState, 5, wrapper))
            }
            SecurityFailures.failFor(classObject, "No wrapper found for ")
            return null
        }
        SecurityFailures.fail("keyset must contain at least one ENABLED key")
        return null
    }

    override suspend fun collect(collector: ValueCollector) {
        when (kind) {
            // Collects the upstream first. If that throws, the completion action runs with a
            // failing collector and the error is rethrown; otherwise the action runs once
            // afterwards with a null cause.
            18 -> {
                val action = second as CompletionAction
                try {
                    (first as RoleHandler).collect(collector)
                } catch (e: Throwable) {
                    CompletionSupport.invokeSafely(FailingCollector(e), action, e)
                    throw e
                }
                val safeCollector = CheckedCollector(collector, coroutineContext)
                try {
                    // The checked collector is released in finally, so it is released even when
                    // the action throws.
                    action.run(safeCollector, null)
                } finally {
                    safeCollector.release()
                }
            }
            // The start action emits through a checked collector, which is released before the
            // downstream stream is collected with the original collector, so values from the start
            // action come first.
            19 -> {
                val safeCollector = CheckedCollector(collector, coroutineContext)
                try {
                    (first as StartAction).run(safeCollector)
                } finally {
                    safeCollector.release()
                }
                (second as ValueStream).collect(collector)
            }
            // Each collection gets a fresh holder that is shared with the transform collector, so
            // state kept in it does not carry over between collections.
            20 -> {
                val holder = ObjectHolder()
                (first as KeysetHandle).collect(TransformCollector(holder, collector, second as TransformStep))
            }
            else -> {
                // The upstream is collected through a collector that applies the continue
                // condition. A stop signal raised by that collector ends collection, followed by a
                // check of the coroutine context.
                val upstream = first as KeysetHandle
                val stopCollector = StopCollector(second as ContinueCondition, collector)
                try {
                    upstream.collect(stopCollector)
                } catch (e: StopSignal) {
                    // Only the signal raised by this collector ends the collection quietly.
                    if (e.owner !== stopCollector) {
                        throw e
                    }
                    JobOps.ensureActive(coroutineContext)
                }
            }
        }
    }

    /**
     * Per-name preferences win. The shared file is read only when the per-name value is missing; a
     * missing key in both gives null.
     */
    fun readValue(key: String): String? {
        val value = (first as SharedPreferences).getString(key, null)
        if (value != null) {
            return value
        }
        return (second as SharedPreferences).getString(key, null)
    }

    fun deliverDetails(details: DetailsPayload) {
        // The bridge in second delivers the details using the call result held in first.
        ReferrerBridge.deliver(second as ReferrerBridge, details, first as CallResult)
    }

    fun reply(value: Map<*, *>) {
        (first as CallResult).success(value)
    }

    override fun toString(): String {
        return when (kind) {
            // For a keyset this goes through toProtoKeyset, so a serialization failure surfaces
            // here as UnexpectedSecurityError.
            13 -> KeysetInfoTools.describe(toProtoKeyset()).toString()
            else -> super.toString()
        }
    }

    fun onFontResult(result: FontResult) {
        val executor = second as Executor
        val callback = first as PlatformRelay
        val status = result.status
        // Status 0 posts the typeface to the relay in first. Any other status, negative included,
        // posts a failure task carrying that status. Both kinds of task are handed to the executor
        // in second.
        if (status == 0) {
            executor.execute(TaskRunnable(callback, 11, result.typeface))
            return
        }
        executor.execute(FontFailureTask(callback, status))
    }

    fun queryProducts(
        queries: List<*>,
        flag: Boolean,
        text: String?,
        request: StoreRequest,
        extraFlag: Boolean,
        handler: ValueConsumer,
        fallbackHandler: ValueConsumer,
    ) {
        // Issues one product-details request per query, in list order, so an empty list issues
        // none. Each request gets two QueryCallback objects built with the query and this handle
        // in swapped argument order, and both share the same flags, text, request and handlers.
        for (query in queries as List<ProductQuery>) {
            (first as BillingConnector).queryProductDetails(
                query.productType,
                CollectionUtils.snapshot(query.productIds),
                QueryCallback(query, this, flag, text, request, extraFlag, handler, fallbackHandler),
                QueryCallback(this, query, flag, text, request, extraFlag, handler, fallbackHandler),
            )
        }
    }

    @Throws(InvalidAlgorithmParameterException::class)
    fun setKeySize(size: Int) {
        // Kind 15 allows 16 or 32 bytes. Every other kind allows 32, 48 or 64. For example, 24 is
        // rejected by both branches, and 48 is accepted only outside kind 15.
        when (kind) {
            15 -> {
                if (size != 16 && size != 32) {
                    throw InvalidAlgorithmParameterException(
                        String.format("Invalid key size %d; only 16-byte and 32-byte AES keys are supported", size),
                    )
                }
                first = size
            }
            else -> {
                if (size != 32 && size != 48 && size != 64) {
                    throw InvalidAlgorithmParameterException(
                        String.format("Invalid key size %d; only 32-byte, 48-byte and 64-byte AES-SIV keys are supported", size),
                    )
                }
                first = size
            }
        }
    }

    /**
     * Gives true only when the route is in the first group and the object in first is an enforcing
     * mode. A route in the second group or a disabled mode gives false, and an unlisted route or
     * mode type is reported through Branches.unmatched and gives false.
     */
    fun isSupportedParams(route: Route): Boolean {
        val isPermitted = when (route) {
            is AlphaRoute,
            Routes.LAMBDA,
            Routes.MU,
            is BetaRoute,
            Routes.NU,
            Routes.XI,
            is GammaRoute,
            is DeltaRoute,
            is EpsilonRoute,
            is ZetaRoute,
            -> true

            is EtaRoute,
            is ThetaRoute,
            Routes.OMICRON,
            Routes.PI,
            Routes.RHO,
            is IotaRoute,
            is KappaRoute,
            Routes.SIGMA,
            Routes.TAU,
            Routes.UPSILON,
            -> false

            else -> {
                Branches.unmatched()
                return false
            }
        }

        if (isPermitted) {
            val mode = first as BaseEntity
            val isEnforced = when {
                mode == DisabledMode.INSTANCE -> false
                mode is EnforcingMode -> true
                else -> {
                    Branches.unmatched()
                    return false
                }
            }
            if (isEnforced) {
                return true
            }
        }

        return false
    }

    companion object {
        /**
         * One static slot shared by every handle of every kind.
         */
        @JvmField
        var sharedSlot: SharedSlot? = null

        @JvmStatic
        @Throws(GeneralSecurityException::class)
        fun keyDataFromProto(key: KeysetKey): SerializedKey {
            val keyId = key.keyId()
            // Keys with the RAW prefix carry no id requirement. Any other prefix type ties the
            // serialized key to its proto key id, so id 42 gives requirement 42.
            val idRequirement: Int? = if (key.outputPrefixType() == OutputPrefix.RAW) {
                null
            } else {
                keyId
            }
            return SerializedKey.create(
                key.keyData().typeUrl(),
                key.keyData().value(),
                key.keyData().keyMaterialType(),
                key.outputPrefixType(),
                idRequirement,
            )
        }

        @JvmStatic
        @Throws(GeneralSecurityException::class)
        fun toProtoKey(
            key: BaseEntity, status: KeyStatus, keyId: Int,
        ): KeysetKey? {
            // Serializes through the registry, then rejects a key whose own id requirement differs
            // from the id it is being stored under. A key without a requirement may take any id.
            val keyData = SerializationRegistry.instance.serializeKey(key) as SerializedKey
            val idRequirement: Int? = key.idRequirement()
            if (idRequirement != null && idRequirement != keyId) {
                SecurityFailures.fail("Wrong ID set for key with ID requirement")
                return null
            }
            val keyBuilder: t_2 = KeysetKey.newBuilder()
            val keyDataBuilder: t_2 = KeyDataMessage.newBuilder()
            keyDataBuilder.e()
            KeyDataMessage.setTypeUrl(keyDataBuilder.b as KeyDataMessage, keyData.typeUrl)
            keyDataBuilder.e()
            KeyDataMessage.setValue(keyDataBuilder.b as KeyDataMessage, keyData.value)
            keyDataBuilder.e()
            KeyDataMessage.setKeyMaterialType(keyDataBuilder.b as KeyDataMessage, keyData.materialType)
            keyBuilder.e()
            KeysetKey.setKeyData(keyBuilder.b as KeysetKey, keyDataBuilder.b() as KeyDataMessage)
            keyBuilder.e()
            KeysetKey.setStatus(keyBuilder.b as KeysetKey, status)
            keyBuilder.e()
            KeysetKey.setKeyId(keyBuilder.b as KeysetKey, keyId)
            keyBuilder.e()
            // The output prefix is taken from the serialized key data, not from the caller, so it
            // always matches the serialization.
            KeysetKey.setOutputPrefixType(keyBuilder.b as KeysetKey, keyData.prefixType)
            return keyBuilder.b() as KeysetKey
        }

        /**
         * Creates a keyset handle from a keyset message; keys that cannot be parsed are kept as
         * legacy keys unless validation on parsing is enabled.
         */
        @JvmStatic
        @Throws(GeneralSecurityException::class)
        fun fromProtoKeyset(keyset: KeysetMessage): KeysetHandle? {
            if (keyset.keyCount() > 0) {
                val entries = ArrayList<KeysetEntry>(keyset.keyCount())
                for (protoKey in keyset.keyList()) {
                    val keyId = protoKey.keyId()
                    var parseFailed: Boolean
                    var key: BaseEntity
                    // Under strict validation a parse error is rethrown. Otherwise the raw key
                    // data is kept as a legacy key and the entry is flagged, so getEntryAt and
                    // getPrimitive refuse it later.
                    try {
                        key = parseKey(protoKey)
                        parseFailed = false
                    } catch (e: GeneralSecurityException) {
                        if (ParsingFlags.validateOnParsing.enabled.get()) {
                            throw e
                        }
                        val keyData = keyDataFromProto(protoKey)
                        key = LegacyKey(keyData)
                        parseFailed = true
                    }
                    // Status is checked key by key as each is read, so a bad status on a later key
                    // aborts only after the earlier keys have been parsed.
                    if (ParsingFlags.validateOnParsing.enabled.get() && !isUsableStatus(protoKey.status())) {
                        SecurityFailures.fail(
                            "Parsing of a single key failed (wrong status) and Tink is configured" +
                                " via validateKeysetsOnParsing to reject such keysets.",
                        )
                        return null
                    }
                    // Primary is decided by id alone, so several keys sharing the primary id are
                    // all flagged; the strict constructor check only requires that at least one is
                    // flagged.
                    val isPrimary = keyId == keyset.primaryKeyId()
                    entries.add(
                        KeysetEntry(
                            key,
                            protoKey.status(),
                            keyId,
                            isPrimary,
                            parseFailed,
                        ),
                    )
                }
                // The list is unmodifiable and the annotations map starts empty. The keyset
                // constructor reruns the duplicate-id and primary checks when the validation flag
                // is set.
                return KeysetHandle(Collections.unmodifiableList(entries), HashMap<Any, Any>())
            }
            // An empty keyset fails before any validation flag is consulted.
            SecurityFailures.fail("empty keyset")
            return null
        }

        @JvmStatic
        fun isUsableStatus(status: KeyStatus): Boolean {
            // Accepts exactly three enum positions by ordinal, so reordering the KeyStatus
            // constants changes which statuses pass both here and in getEntryAt, getPrimitive and
            // fromProtoKeyset.
            val ordinal = status.ordinal
            return ordinal == 1 || ordinal == 2 || ordinal == 3
        }

        @JvmStatic
        @Throws(GeneralSecurityException::class)
        fun parseKey(protoKey: KeysetKey): BaseEntity {
            val keyData = keyDataFromProto(protoKey)
            val registry = SerializationRegistry.instance
            val state = registry.stateRef.get()
            // A key whose type has no registered parser becomes a legacy key rather than an error.
            // Only a registered parser that rejects the data throws, which fromProtoKeyset then
            // handles according to the validation flag.
            if (!state.parsers.containsKey(ParserIndex(SerializedKey::class.java, keyData.objectIdentifier))) {
                return LegacyKey(keyData)
            }
            return registry.parseKey(keyData)
        }
    }
}
