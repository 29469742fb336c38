package app.keyset;

import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.Typeface;
import android.os.Binder;
import org.robolectric.RuntimeEnvironment;
import app.keyset.KeysetHandleShareTest.Answers;
import billing.DetailsRecord;
import billing.ExtendedBillingCore;
import billing.ProductQuery;
import billing.TypefaceReceiver;
import com.google.android.gms.internal.play_billing.b_2;
import core.BillingConnector;
import eventstore.EventStore;
import eventstore.SchemaHelper;
import flowops.CompletionAction;
import flowops.ContinueCondition;
import flowops.StartAction;
import flowops.TransformStep;
import fonts.FontResult;
import hooks.DetailsPayload;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.FlowKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import platform.PlatformRelay;
import purchases.ActiveSession;
import purchases.CallbackBundle;
import purchases.OfferingRecord;
import purchases.PurchaseFailure;
import purchases.StoreRequest;
import purchases.SubscriberInfo;
import referrer.ReferrerBridge;
import streams.ValueStream;

/** K6 secure storage configuration, K7 flows, K8 the remaining roles. */
@RunWith(RobolectricTestRunner.class)
public class KeysetHandleRolesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> got = new ArrayList<>();

    @Test
    public void readValuePrefersTheNamedConfiguration() {
        app.getSharedPreferences("FlutterSecureStorageConfiguration:vault", 0).edit().putString("cipher", "gcm").commit();
        app.getSharedPreferences("FlutterSecureStorageConfiguration", 0).edit()
                .putString("cipher", "cbc").putString("keySize", "256").commit();
        KeysetHandle config = new KeysetHandle((android.content.Context) app, "vault");
        assertEquals("gcm", config.readValue("cipher"));
        assertEquals("256", config.readValue("keySize"));
        assertNull(config.readValue("missing"));
    }

    private static StartAction emitting(Object value) {
        return (collector, k) -> collector.emit(value, k);
    }

    private static List<?> collect(KeysetHandle flow) throws InterruptedException {
        return (List<?>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, k) -> FlowKt.toList(flow, new ArrayList<>(), k));
    }

    @Test
    public void flowsStartTransformAndTakeWhile() throws Exception {
        ValueStream empty = new ValueStream() {
            @Override
            public Object collect(FlowCollector collector, Continuation continuation) {
                return Unit.INSTANCE;
            }
        };
        KeysetHandle numbers = new KeysetHandle(emitting(1), 19,
                new KeysetHandle(emitting(2), 19, new KeysetHandle(emitting(3), 19, empty)));
        assertEquals(List.of(1, 2, 3), collect(numbers));
        TransformStep runningSum = (previous, value, k) -> previous == null ? value : (Integer) previous + (Integer) value;
        KeysetHandle sums = new KeysetHandle(numbers, 20, runningSum);
        assertEquals(List.of(1, 3, 6), collect(sums));
        ContinueCondition below5 = (value, k) -> (Integer) value < 5;
        assertEquals(List.of(1, 3), collect(new KeysetHandle(sums, 21, below5)));
    }

    @Test
    public void listenersReachTheirCallbacks() {
        SubscriberInfo info = new SubscriberInfo(null, null, null, null, 0, null, "user", null, null, null, null, false, null);
        PurchaseFailure failure = new PurchaseFailure();
        OfferingRecord offerings = new OfferingRecord();
        KeysetHandle infoHandle = new KeysetHandle((billing.ValueConsumer) got::add, 4, (billing.ValueConsumer) e -> got.add("info error"));
        infoHandle.onReceived(info);
        infoHandle.onError(failure);
        new KeysetHandle(null, 6, new CallbackBundle(e -> got.add("bundle error"))).onError(failure);
        KeysetHandle loads = new KeysetHandle((billing.ValueConsumer) got::add, 2, (billing.ValueConsumer) e -> got.add("load error"));
        loads.onLoaded(offerings);
        loads.onError(failure);
        assertEquals(List.of(info, "info error", "bundle error", offerings, "load error"), got);
    }

    @Test
    public void clearPendingDropsAnEmptySessionAndFailsOnPendingEntries() {
        KeysetHandle cleared = new KeysetHandle(new ArrayList<>(), 3, new ActiveSession());
        cleared.clearPending();
        assertNull(cleared.second);
        KeysetHandle pending = new KeysetHandle(List.of("token"), 3, new ActiveSession());
        assertThrows(IllegalStateException.class, pending::clearPending);
        assertNotNull(pending.second);
    }

    @Test
    public void eventStoreKeepsEventsAndReadsNothingForMissingIds() {
        KeysetHandle factory = new KeysetHandle((app.inject.InstanceProvider) () -> new SchemaHelper(app, "events.db"), 8,
                (app.inject.InstanceProvider) app::getPackageName);
        EventStore store = (EventStore) factory.get();
        long id = store.persist(new byte[] {4, 2});
        assertArrayEquals(new byte[] {4, 2}, ((EventStore) factory.get()).load(id));
        assertNull(store.load(id + 1));
    }

    @Test
    public void referrerDetailsAndRepliesReachTheCallResult() {
        Answers answers = new Answers();
        KeysetHandle referrer = new KeysetHandle(new ReferrerBridge(), answers);
        referrer.deliverDetails(new DetailsPayload("utm_source=ad", 10L, 12L));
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
        KeysetHandle fonts = new KeysetHandle(new PlatformRelay(0, receiver), 7, (java.util.concurrent.Executor) Runnable::run);
        fonts.onFontResult(new FontResult(0, Typeface.DEFAULT));
        fonts.onFontResult(new FontResult(-3, null));
        assertEquals(List.of(Typeface.DEFAULT, -3), got);
    }

    @Test
    public void queryProductsAsksTheBillingServiceForEachQuery() {
        ExtendedBillingCore core = new ExtendedBillingCore(app);
        b_2 service = new b_2(new Binder());
        service.products.add("gold");
        core.service = service;
        KeysetHandle products = new KeysetHandle(new BillingConnector(core), 5, null);
        StoreRequest request = new StoreRequest();
        products.queryProducts(List.of(new ProductQuery("subs", List.of("gold", "silver"))), false, "user", request, false,
                got::add, r -> got.add("fallback"));
        assertEquals(List.of(request), got);
        assertEquals(List.of("gold"), List.of(((DetailsRecord) request.details.get(0)).name));

        core.service = null; // no billing service: the request goes on without details
        products.queryProducts(List.of(new ProductQuery("inapp", List.of("gold"))), false, "user", new StoreRequest(), false,
                got::add, r -> got.add("fallback"));
        assertEquals("fallback", got.get(1));
    }
}
