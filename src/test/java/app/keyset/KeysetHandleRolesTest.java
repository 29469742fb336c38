/*
 * Exercises KeysetHandle in the roles its constructor arguments select, usually an int kind
 * between two payloads. These include reading secure storage configuration, flow operators (start,
 * running transform, take-while and completion), a cursor channel handler, listener adapters,
 * pending session clearing, an event store factory, install-referrer replies, font results and
 * billing product queries. Most tests record what reaches their callbacks in the shared got list
 * and then compare it in order.
 */
package app.keyset;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Binder;
import android.view.PointerIcon;
import androidx.lifecycle.RoleHandler;
import app.common.ChannelCall;
import app.engine.EngineExecutor;
import app.inject.InstanceProvider;
import app.keyset.KeysetHandleShareTest.Answers;
import billing.*;
import com.google.android.gms.internal.play_billing.b_2;
import core.BillingConnector;
import eventstore.*;
import flowops.*;
import fonts.FontResult;
import hooks.DetailsPayload;
import io.flutter.embedding.engine.FlutterJNI;
import java.util.*;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.FlowKt;
import observers.StateObserver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import platform.PlatformRelay;
import purchases.*;
import referrer.ReferrerBridge;
import streams.ValueStream;

/** Secure storage configuration, flows and the remaining roles (kind 1: the cursor handle). */
@RunWith(RobolectricTestRunner.class)
public class KeysetHandleRolesTest {
    /**
     * Each test gets a fresh instance, so got starts empty every time.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> got = new ArrayList<>();

    @Test
    public void readValuePrefersTheNamedConfiguration() {
        // The file whose name ends in ':vault' is looked up first.
        app.getSharedPreferences("FlutterSecureStorageConfiguration:vault", 0).edit().putString("cipher", "gcm").commit();
        app.getSharedPreferences("FlutterSecureStorageConfiguration", 0).edit()
                .putString("cipher", "cbc").putString("keySize", "256").commit();
        KeysetHandle config = new KeysetHandle((Context) app, "vault");
        assertEquals("gcm", config.readValue("cipher"));
        assertEquals("256", config.readValue("keySize"));
        assertNull(config.readValue("missing"));
    }

    private static List<?> collect(KeysetHandle flow) throws InterruptedException {
        // runBlocking collects the whole flow on the calling thread and returns the list it
        // filled.
        return (List<?>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, k) -> FlowKt.toList(flow, new ArrayList<>(), k));
    }

    private static KeysetHandle startingWith(Object value, ValueStream upstream) {
        // Kind 19 emits this value before collecting the upstream.
        StartAction start = (collector, k) -> collector.emit(value, k);
        return new KeysetHandle(start, 19, upstream);
    }

    @Test
    public void flowsStartTransformTakeWhileAndComplete() throws Exception {
        ValueStream empty = new ValueStream() {
            @Override
            public Object collect(FlowCollector collector, Continuation continuation) {
                return Unit.INSTANCE;
            }
        };
        // Each layer emits its own value before its upstream's, giving 1, 2, 3.
        KeysetHandle numbers = startingWith(1, startingWith(2, startingWith(3, empty)));
        // Kind 20 passes the previous result, which is null for the first value, giving 1, then
        // 1+2=3, then 3+3=6.
        TransformStep runningSum = (previous, value, k) -> previous == null ? value : (Integer) previous + (Integer) value;
        KeysetHandle sums = new KeysetHandle(numbers, 20, runningSum);
        assertEquals(List.of(1, 3, 6), collect(sums));
        ContinueCondition not3 = (value, k) -> (Integer) value != 3;
        // Kind 21 emits while the condition holds; the value that fails it is not emitted either.
        assertEquals(List.of(1), collect(new KeysetHandle(sums, 21, not3))); // stops at 3: 6 never comes
        CompletionAction done = (collector, cause, k) -> collector.emit(cause == null ? "done" : "failed", k);
        // Kind 18 runs after its upstream, here sums wrapped by RoleHandler kind 0, and its
        // emission comes last.
        assertEquals(List.of(1, 3, 6, "done"), collect(new KeysetHandle(new RoleHandler(0, sums), 18, done)));

        StartAction boom = (collector, k) -> {
            throw new IllegalStateException("boom");
        };
        // The completion action receives the failure's cause; it is recorded instead of emitting
        // anything.
        CompletionAction record = (collector, cause, k) -> got.add(cause.getMessage()) ? Unit.INSTANCE : null;
        KeysetHandle failing = new KeysetHandle(new RoleHandler(0, new KeysetHandle(boom, 19, empty)), 18, record);
        // The failure still reaches the collector after the completion action has run.
        assertEquals("boom", assertThrows(IllegalStateException.class, () -> collect(failing)).getMessage());
        assertEquals(List.of("boom"), got);
    }

    @Test
    public void cursorCallsSetTheViewsPointer() {
        // Records the pointer type requested and each time an icon is set.
        StateObserver view = new StateObserver() {
            public PointerIcon getSystemPointerIcon(int type) {
                got.add(type);
                return null;
            }

            public void setPointerIcon(PointerIcon icon) {
                got.add("set");
            }
        };
        RoleHandler channel = new RoleHandler(new EngineExecutor(new FlutterJNI()));
        new KeysetHandle(view, channel);
        Answers answers = new Answers();
        RoleHandler handler = new RoleHandler(28, channel); // the channel's cursor handler, as its constructor registers it
        // 'click' maps to TYPE_HAND and an unknown kind falls back to TYPE_ARROW; each call sets
        // the icon and answers true.
        handler.onMethodCall(new ChannelCall("activateSystemCursor", new HashMap<>(Map.of("kind", "click"))), answers);
        handler.onMethodCall(new ChannelCall("activateSystemCursor", new HashMap<>(Map.of("kind", "unknown"))), answers);
        assertEquals(List.of(PointerIcon.TYPE_HAND, "set", PointerIcon.TYPE_ARROW, "set"), got);
        assertEquals(List.of(true, true), answers.got);
    }

    @Test
    public void listenersReachTheirCallbacks() {
        // Only the user id is filled in, which is enough for the object to be passed along
        // unchanged.
        SubscriberInfo info = new SubscriberInfo(null, null, null, null, 0, null, "user", null, null, null, null, false, null);
        PurchaseFailure failure = new PurchaseFailure();
        OfferingRecord offerings = new OfferingRecord();
        // Kind 4 sends received infos to the first consumer and errors to the second.
        KeysetHandle infos = new KeysetHandle((ValueConsumer) got::add, 4, (ValueConsumer) e -> got.add("info error"));
        infos.onReceived(info);
        infos.onError(failure);
        // Kind 6 reports errors through the CallbackBundle's own handler.
        new KeysetHandle(null, 6, new CallbackBundle(e -> got.add("bundle error"))).onError(failure);
        // Kind 2 sends loaded offerings to the first consumer and errors to the second.
        KeysetHandle loads = new KeysetHandle((ValueConsumer) got::add, 2, (ValueConsumer) e -> got.add("load error"));
        loads.onLoaded(offerings);
        loads.onError(failure);
        assertEquals(List.of(info, "info error", "bundle error", offerings, "load error"), got);
    }

    @Test
    public void clearPendingDropsAnEmptySessionAndFailsOnPendingEntries() {
        KeysetHandle cleared = new KeysetHandle(new ArrayList<>(), 3, new ActiveSession());
        // Kind 3 clears the session when the pending list is empty, leaving second null.
        cleared.clearPending();
        assertNull(cleared.second);
        KeysetHandle pending = new KeysetHandle(List.of("token"), 3, new ActiveSession());
        // With an entry pending, clearPending throws and keeps the session.
        assertThrows(IllegalStateException.class, pending::clearPending);
        assertNotNull(pending.second);
    }

    @Test
    public void eventStoreKeepsEventsAndReadsNothingForMissingIds() {
        SchemaHelper schema = new SchemaHelper(app, "events.db");
        // Kind 8 builds an EventStore from the schema provider and the package-name provider on
        // every get.
        KeysetHandle factory = new KeysetHandle((InstanceProvider) () -> schema, 8, (InstanceProvider) app::getPackageName);
        long id = ((EventStore) factory.get()).persist(new byte[] {4, 2});
        EventStore store = (EventStore) factory.get();
        // A store from a second get reads what the first persisted, since both use the same
        // database.
        assertArrayEquals(new byte[] {4, 2}, store.load(id));
        // An id that was never persisted loads null rather than throwing.
        assertNull(store.load(id + 1));
        schema.close();
    }

    @Test
    public void referrerDetailsAndRepliesReachTheCallResult() {
        Answers answers = new Answers();
        KeysetHandle referrer = new KeysetHandle(new ReferrerBridge(), answers);
        // The first details reach the answers as a map of the referrer and both timestamps.
        referrer.deliverDetails(new DetailsPayload("utm_source=ad", 10L, 12L));
        // A second delivery is not passed on, while reply still forwards its map.
        referrer.deliverDetails(new DetailsPayload("again", 0L, 0L));
        referrer.reply(Map.of("key", "value"));
        assertEquals(List.of(Map.of("installReferrer", "utm_source=ad", "referrerClickTimestampSeconds", 10L,
                "installBeginTimestampSeconds", 12L), Map.of("key", "value")), answers.got);
    }

    @Test
    public void fontResultsReachTheReceiver() {
        TypefaceReceiver receiver = new TypefaceReceiver() {
            public void onTypeface(Typeface typeface) { got.add(typeface); }

            public void onTypefaceFailed(int reason) { got.add(reason); }
        };
        // Kind 7 hands results to the given executor; Runnable::run runs them on the calling
        // thread, so they are recorded at once.
        KeysetHandle fonts = new KeysetHandle(new PlatformRelay(0, receiver), 7, (java.util.concurrent.Executor) Runnable::run);
        fonts.onFontResult(new FontResult(0, Typeface.DEFAULT));
        // A non-zero code delivers the code itself, -3 here, as the failure reason.
        fonts.onFontResult(new FontResult(-3, null));
        assertEquals(List.of(Typeface.DEFAULT, -3), got);
    }

    @Test
    public void queryProductsAsksTheBillingServiceForEachQuery() {
        BillingConnection core = new BillingConnection(app);
        // Connecting with a plain Binder sets service, cast to b_2 below so its products list can
        // be filled.
        core.onServiceConnected(null, new Binder());
        ((b_2) core.service).products.add("gold");
        KeysetHandle products = new KeysetHandle(new BillingConnector(core), 5, null);
        StoreRequest request = new StoreRequest();
        // Of 'gold' and 'silver', only 'gold' is in that list, so the request gets one details
        // record and goes to the success callback.
        products.queryProducts(List.of(new ProductQuery("subs", List.of("gold", "silver"))), false, "user", request, false,
                got::add, r -> got.add("fallback"));
        assertEquals(List.of(request), got);
        assertEquals("gold", ((DetailsRecord) request.details.get(0)).name);
        assertEquals(1, request.details.size());

        core.onServiceDisconnected(null); // no billing service: the request goes on without details
        products.queryProducts(List.of(new ProductQuery("inapp", List.of("gold"))), false, "user", new StoreRequest(), false,
                got::add, r -> got.add("fallback"));
        // The fallback callback is used when there is no service, as the second entry in got
        // shows.
        assertEquals("fallback", got.get(1));
    }
}
