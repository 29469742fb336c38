/*
 * Tests the billing connection and its tasks, with a new unconnected BillingConnection named core
 * for each test. Results from callbacks collect in got, and BillingClient log lines are read back
 * through ShadowLog. Each task is run synchronously with run or call. Tests connect core by
 * passing a live or dead Binder to onServiceConnected, or leave it unconnected, and check the
 * response codes and log reasons that result.
 */
package billing;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.os.Binder;
import android.os.Bundle;
import com.google.android.gms.internal.play_billing.b_2;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import store.ProductDetailsListener;
import store.PurchaseCallback;
import store.QueryCallback;
import util.ValuePair;

@RunWith(RobolectricTestRunner.class)
public class BillingClientTest {
    private final BillingConnection core = new BillingConnection(RuntimeEnvironment.getApplication());
    private final List<Object> got = new ArrayList<>();
    private final PurchaseCallback callback = got::add;

    /**
     * Joins every BillingClient-tagged message, one per line, so tests can search all of them at
     * once.
     */
    private static String logs() {
        StringBuilder all = new StringBuilder();
        ShadowLog.getLogsForTag("BillingClient").forEach(item -> all.append(item.msg).append('\n'));
        return all.toString();
    }

    /**
     * A binder that reports itself dead, used to drive the dead-service paths.
     */
    private static Binder deadBinder() {
        return new Binder() {
            @Override
            public boolean isBinderAlive() {
                return false;
            }
        };
    }

    /**
     * Callbacks deliver either a ValuePair whose first element is the outcome or the outcome
     * itself; this reads its responseCode either way.
     */
    private int code(int index) {
        Object result = got.get(index);
        return ((BillingOutcome) (result instanceof ValuePair ? ((ValuePair) result).first : result)).responseCode;
    }

    @Test
    public void threadsAreNumbered() {
        BillingThreadFactory factory = new BillingThreadFactory(core);
        // Each factory numbers its threads from 1 upward.
        assertEquals("PlayBillingLibrary-1", factory.newThread(() -> { }).getName());
        assertEquals("PlayBillingLibrary-2", factory.newThread(() -> { }).getName());
    }

    @Test
    public void bindTaskSendsBundleOrReportsServiceErrors() {
        MessageListener listener = (code, data) -> got.add(code);
        // Four calls: unconnected, live binder, dead binder, and a core with a service but no
        // context; only the live binder reaches the listener, with 0.
        new BindTask(core, new Bundle(), null, listener).call();
        core.onServiceConnected(null, new Binder());
        new BindTask(core, new Bundle(), null, listener).call();
        core.onServiceConnected(null, deadBinder());
        new BindTask(core, new Bundle(), null, listener).call();
        BillingCore detached = new BillingCore(null);
        detached.service = new b_2(new Binder());
        new BindTask(detached, new Bundle(), null, listener).call();
        assertEquals(asList(0), got);
        String logs = logs();
        // The other three calls leave log lines instead: reason 107 with -1, reason 106 with -1
        // and DeadObjectException, and reason 106 with 6 and NullPointerException.
        assertTrue(logs, logs.contains("(reason 107): -1"));
        assertTrue(logs, logs.contains("(reason 106): -1 android.os.DeadObjectException"));
        assertTrue(logs, logs.contains("(reason 106): 6 java.lang.NullPointerException"));
    }

    @Test
    public void timeoutsAreReportedThenDelivered() {
        // On an unconnected core each of these five runs ends with code -3, and one "Operation N
        // ended (reason 24)" line is logged for each of ops 4, 3, 13, 7 and 9.
        new CallbackTask(core, callback, new TokenRequest("t1"), 0).run();
        new TaskRunnable(core, 0, callback).run();
        new TaskRunnable(core, 2, (QueryCallback) (outcome, purchases) -> got.add(outcome)).run();
        new TaskRunnable(core, 4, (ProductDetailsListener) (outcome, result) -> got.add(result.unfetched)).run();
        new TaskRunnable(core, 5, (PurchasesReceiver) (outcome, purchases) -> got.add(purchases)).run();
        assertEquals("t1", ((ValuePair) got.get(0)).second);
        assertEquals(asList(-3, -3, -3), asList(code(0), code(1), code(2)));
        // Product details and purchases report empty lists on timeout rather than null.
        assertEquals(asList(asList(), asList()), got.subList(3, 5));
        for (int op : new int[] {4, 3, 13, 7, 9}) {
            assertTrue(logs().contains("Operation " + op + " ended (reason 24): -3"));
        }
    }

    @Test
    public void detailsConsumeAndAcknowledgeAskTheService() {
        // A live binder connects; the service lists paid as owned and gold as a known product.
        core.onServiceConnected(null, new Binder());
        b_2 service = (b_2) core.service;
        service.owned.add("paid");
        service.products.add("gold");
        // Querying gold and silver returns details for gold and reports silver as unfetched.
        new CallbackTask(core, new ProductQuery("inapp", asList("gold", "silver")),
                (ProductDetailsListener) (outcome, result) -> got.add(result), 1).run();
        ProductQueryResult result = (ProductQueryResult) got.remove(0);
        assertEquals("gold", ((DetailsRecord) result.details.get(0)).getName());
        assertEquals(asList("silver"), result.unfetched);
        // Trace of six calls: paid with 3 gives 0, paid twice without an index gives 0 then 8,
        // free gives 8, and a dead or disconnected service gives -1 each.
        new CallbackTask(core, new TokenRequest("paid"), callback, 3).run();
        new CallbackTask(core, new TokenRequest("paid"), callback).run();
        new CallbackTask(core, new TokenRequest("paid"), callback).run();
        new CallbackTask(core, new TokenRequest("free"), callback, 3).run();
        core.onServiceConnected(null, deadBinder());
        new CallbackTask(core, new TokenRequest("paid"), callback, 3).run();
        core.onServiceDisconnected(null);
        new CallbackTask(core, new TokenRequest("paid"), callback, 3).run();
        assertEquals(asList(0, 0, 8, 8, -1, -1), asList(code(0), code(1), code(2), code(3), code(4), code(5)));
    }

    @Test
    public void purchasesUpdateReachesTheListenerOrIsDropped() {
        BillingOutcome outcome = new BillingOutcome(0, "");
        // With no target set, the update is dropped and only logged.
        new TaskRunnable(core, 1, outcome).run();
        assertTrue(logs().contains("No valid listener is set in BroadcastManager"));
        // Once a target is set, the same outcome object reaches it.
        core.broadcasts.target = (PurchasesListener) (result, purchases) -> got.add(result);
        new TaskRunnable(core, 1, outcome).run();
        assertEquals(asList(outcome), got);
    }

    @Test
    public void countryInfoAndResponseHolderReadTheirInput() throws JSONException {
        // A missing countryCode reads as an empty string, while text that is not JSON throws
        // JSONException.
        assertEquals("DE", new CountryInfo("{\"countryCode\":\"DE\"}").countryCode);
        assertEquals("", new CountryInfo("{}").countryCode);
        assertThrows(JSONException.class, () -> new CountryInfo("not json"));
        DetailsRecord details = new DetailsRecord("gold");
        ResponseHolder holder = new ResponseHolder(new ValuePair(details, "ok"));
        assertSame(details, holder.details);
        assertEquals("ok", holder.text);
    }
}
