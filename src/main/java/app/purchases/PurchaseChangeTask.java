/*
 * Packs a kind code and five captured values into a deferred no-argument task whose invoke() picks
 * one job by kind. Kind 0 registers a page fetch on the backend with paired success and error
 * callbacks, and kind 1 syncs device purchases, then records the listener. Kind 2 builds the
 * product-change log text, and every other kind posts each user's unsynced subscriber attributes,
 * one request per user. The two typed constructors fix kind 2 and 3, while the general one accepts
 * any kind. The branch that runs reads the fields back through casts that must match what was
 * stored.
 */
package app.purchases;

import e4.PageCallback;

import f5.StoreProduct;
import f5.ReplacementMode;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.iam.AttributesPath;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.keyset.SyncListeners;

import app.core.OfferingContext;
import app.core.FormatHelpers;
import app.core.BackendErrorCallback;
import app.core.SyncListener;
import app.core.LogMessage;
import app.core.DevicePurchases;
import app.core.LogLevel;
import app.core.LogSettings;
import androidx.datastore.preferences.protobuf.StringHelpers;
import app.core.PurchasesLogs;

import z3.LogIntent;
import z3.LogIntentCases;
import z3.Backend;
import z3.Delay;
import z3.PageFetch;
import z3.PostRequest;

import a5.ErrorForwarder;
import c0.HttpClient;
import e6.SubscriberAttributesManager;
import o3.AttributeConversions;
import r5.AttributesResponse;
import r5.AttributesSyncFailed;
import r5.AttributesSynced;
import s3.AttributesCache;

/**
 * Extending Lambda with arity 0 alongside Function0 lets the task be passed wherever a Kotlin
 * no-argument function is expected.
 */
public final class PurchaseChangeTask extends Lambda<Object> implements Function0<Object> {
    /**
     * Kinds 0, 1 and 2 have dedicated branches; any other value, including the 3 set by the
     * attributes constructor, reaches the default branch.
     */
    public final int kind;
    public final Object source;
    /**
     * Holds different things per kind: the first cache key for kind 0, a Date for kind 1, the old
     * product id for kind 2 and the current user id in the default branch.
     */
    public final Object productId;
    public final Object callback;
    public final Object payload;
    public final Object options;

    /**
     * The product is stored in callback and the old product id in productId, which is where the
     * kind-2 branch reads them.
     */
    public PurchaseChangeTask(LogIntent logIntent, StoreProduct product, OfferingContext offeringContext, String oldProductId, ReplacementMode replacementMode) {
        super(0);
        this.kind = 2;
        this.source = logIntent;
        this.callback = product;
        this.payload = offeringContext;
        this.productId = oldProductId;
        this.options = replacementMode;
    }

    /**
     * Builds a task for the default branch; completion may be null, and that branch checks for
     * null before calling it.
     */
    public PurchaseChangeTask(SubscriberAttributesManager attributesManager, Function0 completion, Delay delay, Function2 userCallback, String currentUserId) {
        super(0);
        this.kind = 3;
        this.source = attributesManager;
        this.callback = completion;
        this.payload = delay;
        this.options = userCallback;
        this.productId = currentUserId;
    }

    /**
     * The caller must store objects matching the casts of the chosen branch, or invoke() throws
     * ClassCastException.
     */
    public PurchaseChangeTask(int kind, Serializable payload, Object source, Object productId, Object callback, Object options) {
        super(0);
        this.kind = kind;
        this.source = source;
        this.productId = productId;
        this.callback = callback;
        this.payload = payload;
        this.options = options;
    }

    @Override
    public final Object invoke() {
        // Every branch returns Unit.INSTANCE except kind 2, which returns the formatted message.
        switch (this.kind) {
            case 0: {
                BackendHelper helper = (BackendHelper) this.source;
                Backend backend = helper.backend;
                // The two strings form the cache key in order, first key then page id, and the
                // same list is given to both the PageFetch and the registration.
                String[] keyParts = new String[2];
                String firstKey = (String) this.productId;
                keyParts[0] = firstKey;
                String pageId = (String) this.callback;
                keyParts[1] = pageId;
                ResponseCallback onSuccess = new ResponseCallback(helper, (PageCallback) this.options, firstKey, pageId);
                BackendErrorCallback onError = (BackendErrorCallback) this.payload;
                List cacheKey = CollectionsKt.mutableListOf(keyParts);
                PageFetch call = new PageFetch(firstKey, pageId, backend, cacheKey, 1);
                // The backend's monitor is held while registering, so concurrent tasks do not
                // interleave their updates to backend.callbacks.
                synchronized (backend) {
                    // Success and error callbacks travel together as one Pair, registered with
                    // Delay.NONE.
                    backend.addCallback(backend.callbacks, call, backend.dispatcher, cacheKey, new Pair(onSuccess, onError), Delay.NONE);
                }
                return Unit.INSTANCE;
            }
            case 1: {
                DevicePurchases purchasesInstance = (DevicePurchases) this.source;
                Date date = (Date) this.productId;
                Set skus = (Set) this.callback;
                SyncListener listener = (SyncListener) this.payload;
                // The single sku set is passed for both set parameters.
                purchasesInstance.sync(date, skus, skus, listener);
                ((SyncListeners) this.options).add(listener);
                return Unit.INSTANCE;
            }
            case 2: {
                StringBuilder intentPrefix = new StringBuilder()
                        .append(CollectionsKt.joinToString(((LogIntent) this.source).getMarks(), "", "", "", -1, "...", null)).append(' ');
                StringBuilder details = new StringBuilder(" ").append((StoreProduct) this.callback).append(' ');
                OfferingContext offeringContext = (OfferingContext) this.payload;
                // The offering part stays empty without an offering or its id, giving e.g.
                // " product  oldProductId: ...".
                String offeringId = "";
                if (offeringContext != null) {
                    if (offeringContext.offeringId != null) {
                        // With offering id o, product p, old id q and mode M, the details become "
                        // p  - offering: o oldProductId: q replacementMode M".
                        offeringId = " - offering: ".concat(offeringContext.offeringId);
                    }
                }
                // The whole detail string is the single format argument (count 1) for the
                // template, passed with the intent prefix builder to
                // FormatHelpers.appendFormatted, whose result is returned.
                return FormatHelpers.appendFormatted(new Object[]{details.append(offeringId).append(" oldProductId: ").append((String) this.productId).append(" replacementMode ").append((ReplacementMode) this.options).toString()}, 1, "Product change started: %s", intentPrefix);
            }
            default: {
                // Collect the unsynced attributes of every stored user, keeping only users that have any.
                AttributesCache cache = ((SubscriberAttributesManager) this.source).cache;
                LinkedHashMap nonEmpty;
                // Holding the cache's monitor keeps other code synchronized on the same cache from
                // changing it while users are read and filtered.
                synchronized (cache) {
                    Map allAttributes = cache.getUsers();
                    // Sized through MapsKt.mapCapacity so every user fits without rehashing;
                    // linked maps keep the cache's iteration order through each later step.
                    LinkedHashMap unsynced = new LinkedHashMap<>(MapsKt.mapCapacity(allAttributes.size()));
                    Iterator iterator = allAttributes.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        // Every user gets an entry here even when unsyncedAttributes yields an
                        // empty map; the next loop removes those.
                        unsynced.put(entry.getKey(), AttributesCache.unsyncedAttributes((String) entry.getKey(), (Map) entry.getValue()));
                    }
                    nonEmpty = new LinkedHashMap<>();
                    for (Map.Entry entry : (Set<Map.Entry>) unsynced.entrySet()) {
                        if (!((Map) entry.getValue()).isEmpty()) {
                            nonEmpty.put(entry.getKey(), entry.getValue());
                        }
                    }
                }
                // Blank keys are dropped. No request is posted for them.
                LinkedHashMap withUserId = new LinkedHashMap<>();
                for (Map.Entry entry : (Set<Map.Entry>) nonEmpty.entrySet()) {
                    // isBlank rejects an empty id and one made only of whitespace.
                    if (!StringsKt.isBlank((String) entry.getKey())) {
                        withUserId.put(entry.getKey(), entry.getValue());
                    }
                }
                // With nothing to post, one message is logged and completion runs at once on this
                // thread, without building any request or callback.
                if (withUserId.isEmpty()) {
                    LogIntent logIntent = LogIntent.DEBUG;
                    // The message text is produced only through invoke() inside a branch that
                    // actually logs, so suppressed levels never build it.
                    LogMessage message = new LogMessage(logIntent, 13);
                    // Each group maps the intent to a level and logs only if LogSettings.level permits it.
                    // Intents 2, 6, 12 and 14 go to error() with no threshold check.
                    switch (LogIntentCases.$SwitchMap$z3$LogIntent[logIntent.ordinal()]) {
                        case 1:
                        case 5:
                        case 8:
                        case 9: {
                            if (LogSettings.level.compareTo(LogLevel.DEBUG) <= 0) {
                                PurchasesLogs.handler.debug(StringHelpers.levelTag(LogLevel.DEBUG,
                                        new StringBuilder("[Purchases] - ")), (String) message.invoke());
                            }
                            break;
                        }
                        case 2:
                        case 6:
                        case 12:
                        case 14:
                            PurchasesLogs.handler.error((String) message.invoke(), null);
                            break;
                        case 3:
                        case 10:
                        case 11:
                        case 13: {
                            if (LogSettings.level.compareTo(LogLevel.WARN) <= 0) {
                                PurchasesLogs.handler.warn(StringHelpers.levelTag(LogLevel.WARN,
                                        new StringBuilder("[Purchases] - ")), (String) message.invoke());
                            }
                            break;
                        }
                        case 4:
                        case 7: {
                            if (LogSettings.level.compareTo(LogLevel.INFO) <= 0) {
                                PurchasesLogs.handler.info(StringHelpers.levelTag(LogLevel.INFO,
                                        new StringBuilder("[Purchases] - ")), (String) message.invoke());
                            }
                            break;
                        }
                        // An intent that maps to no listed case logs nothing, yet completion still
                        // runs below.
                        default:
                            break;
                    }
                    Function0 completion = (Function0) this.callback;
                    if (completion != null) {
                        completion.invoke();
                    }
                } else {
                    // size is the number of requests about to be posted, one per user; for
                    // example, three users with unsynced attributes give size 3.
                    int size = withUserId.size();
                    // One counter is shared by every success and error callback built in the loop,
                    // together with size and completion.
                    Ref.IntRef counter = new Ref.IntRef();
                    SubscriberAttributesManager attributesManager = (SubscriberAttributesManager) this.source;
                    Delay delay = (Delay) this.payload;
                    Function2 userCallback = (Function2) this.options;
                    String currentUserId = (String) this.productId;
                    Function0 completion = (Function0) this.callback;
                    for (Map.Entry entry : (Set<Map.Entry>) withUserId.entrySet()) {
                        String userId = (String) entry.getKey();
                        Map attributes = (Map) entry.getValue();
                        // Attributes are converted to the backend form and then wrapped in the
                        // request body under the single key "attributes".
                        Map attributionJson = AttributeConversions.toBackendForm(attributes);
                        // Only the success callback receives currentUserId; both callbacks keep
                        // the user id and its original attribute map.
                        AttributesSynced onSuccess = new AttributesSynced(attributesManager, userId, attributes, userCallback, currentUserId, counter, completion, size);
                        AttributesSyncFailed onError = new AttributesSyncFailed(attributesManager, userId, attributes, userCallback, counter, completion, size);
                        HttpClient client = attributesManager.poster.client;
                        AttributesPath request = new AttributesPath(userId);
                        Map body = Collections.singletonMap("attributes", attributionJson);
                        // The error callback is wrapped both on its own and inside the success
                        // block, so either block can reach it.
                        ErrorForwarder errorBlock = new ErrorForwarder(20, onError);
                        AttributesResponse successBlock = new AttributesResponse(onSuccess, 0, onError);
                        // Each request goes to HttpClient.dispatch with the client's own
                        // dispatcher and the delay the caller supplied.
                        HttpClient.dispatch(new PostRequest(client, request, body, errorBlock, successBlock), client.dispatcher, delay);
                    }
                }
                // On the posting path completion is never called directly here; it is only handed
                // to the callbacks.
                return Unit.INSTANCE;
            }
        }
    }
}
