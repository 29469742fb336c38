/*
 * Tests four kinds of PurchaseChangeTask, picked by constructor arguments. Kind 0 fetches an
 * offerings page, kind 1 filters and syncs device purchases, kind 2 formats a product change log
 * line, and kind 3 posts unsynced subscriber attributes. Before each test a local HTTP server
 * starts on a free port. It records every request as "METHOD URI body" and answers with the
 * current status and a JSON object echoing the request path. HttpClient runs its dispatcher with
 * Runnable::run, so requests finish on the test thread before invoke returns and the results can
 * be checked at once.
 */
package app.purchases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.OfferingContext;
import app.core.BackendErrorCallback;
import app.core.DevicePurchases;
import c0.HttpClient;
import f5.StoreProduct;
import f5.ReplacementMode;
import y2.RequestDispatcher;
import z3.LogIntent;
import z3.Backend;
import z3.Delay;

@RunWith(RobolectricTestRunner.class)
public class PurchaseChangeTaskTest {
    private HttpServer server;
    private final List<String> requests = new ArrayList<>();
    /**
     * Read by the server on every request, so a test can set it before invoking, as the 500 case
     * does.
     */
    private int status = 200;
    private HttpClient client;

    @Before
    public void startBackend() throws Exception {
        // Port 0 lets the system choose a free port, which is read back when the client's base URL
        // is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
            // Echoing the URI lets tests see exactly how the path was encoded on the wire.
            byte[] answer = ("{\"path\":\"" + exchange.getRequestURI() + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        client = new HttpClient("http://127.0.0.1:" + server.getAddress().getPort(), new RequestDispatcher(Runnable::run));
    }

    @After
    public void stopBackend() {
        server.stop(0);
    }

    @Test
    public void kind0FetchesThePageAndHandsItToTheListener() {
        BackendHelper helper = new BackendHelper(new Backend(client));
        List<JSONObject> pages = new ArrayList<>();
        // Throwing here makes any backend error fail the test.
        BackendErrorCallback onError = error -> { throw new AssertionError(error); };
        new PurchaseChangeTask(0, onError, helper, "offerings", "page 1", (e4.PageCallback) pages::add).invoke();
        assertEquals(1, pages.size());
        // The space in "page 1" is sent as '+' in the request path.
        assertEquals("/offerings/page+1", pages.get(0).optString("path"));
        // The helper caches the page under the unencoded key "offerings/page 1", and no backend
        // callback is left pending.
        assertTrue(helper.pages.containsKey("offerings/page 1"));
        assertTrue(helper.backend.callbacks.isEmpty());
    }

    @Test
    public void kind1SyncsMatchingPurchasesThenHandsTheListenerOn() throws Exception {
        JSONObject old = new JSONObject().put("productId", "gold").put("purchaseTime", 1000L);
        JSONObject newer = new JSONObject().put("productId", "gold").put("purchaseTime", 9000L);
        JSONObject other = new JSONObject().put("productId", "silver").put("purchaseTime", 1000L);
        DevicePurchases purchases = new DevicePurchases(Arrays.asList(old, newer, other));
        app.keyset.SyncListeners handOn = new app.keyset.SyncListeners();
        List<List> synced = new ArrayList<>();
        app.core.SyncListener listener = synced::add;
        // Cutoff 5000 ms and product set {"gold"}: old (gold, 1000) passes; newer (9000) is after
        // the cutoff and silver isn't in the set.
        new PurchaseChangeTask(1, listener, purchases, new Date(5000L), new HashSet<>(Collections.singleton("gold")), handOn).invoke();
        assertEquals(Collections.singletonList(old), synced.get(0));
        // Once the sync has run, the same listener is added to handOn's listeners.
        assertEquals(Collections.singletonList(listener), handOn.listeners);
    }

    @Test
    public void kind2FormatsTheProductChangeMessage() {
        Object message = new PurchaseChangeTask(LogIntent.PURCHASE, new StoreProduct("gold"), new OfferingContext("main"), "silver", ReplacementMode.DEFERRED).invoke();
        // The product id is padded with two spaces on each side. With a null offering the "-
        // offering:" part is dropped, leaving " gold  oldProductId".
        assertEquals("💰 Product change started:  gold  - offering: main oldProductId: silver replacementMode DEFERRED", message);
        Object noOffering = new PurchaseChangeTask(LogIntent.PURCHASE, new StoreProduct("gold"), null, "silver", ReplacementMode.DEFERRED).invoke();
        assertTrue(((String) noOffering).contains(" gold  oldProductId"));
    }

    @Test
    public void kind3PostsEachUsersUnsyncedAttributesAndCompletesOnce() throws Exception {
        Map<String, Map<String, JSONObject>> users = new LinkedHashMap<>();
        users.put("me", attributes("$email", "a@b.c", false));
        users.put("old", attributes("$phone", "123", false));
        users.put("synced", attributes("$email", "x@y.z", true));
        // Four users: the current one, another unsynced one, one already synced, and one whose id
        // is blank. Only the first two should be posted.
        users.put(" ", attributes("$email", "blank", false));
        s3.AttributesCache cache = new s3.AttributesCache(users);
        int[] completions = {0};
        List<Object> told = new ArrayList<>();
        e6.SubscriberAttributesManager manager = new e6.SubscriberAttributesManager(cache, new j6.AttributesPoster(client));
        // The arguments are the manager, a completion counter, no delay, a per-user callback given
        // user and error, and the current user id "me".
        new PurchaseChangeTask(manager, () -> completions[0]++, Delay.NONE, (user, error) -> told.add(user + ":" + error), "me").invoke();
        // The synced user and the blank id are skipped, so only two POSTs reach the server.
        assertEquals(2, requests.size());
        assertTrue(requests.get(0).startsWith("POST /subscribers/me/attributes {\"attributes\":{\"$email\":{"));
        assertTrue(requests.get(1).contains("\"value\":\"123\""));
        // Completion fires once, after all users are handled, and not once per user.
        assertEquals(1, completions[0]);
        assertEquals(Arrays.asList("me:null", "old:null"), told);
        // After a successful post the current user's attribute is marked synced in place, while
        // the other user's entry is removed from the cache.
        assertTrue(users.get("me").get("$email").getBoolean("is_synced"));
        assertFalse(users.containsKey("old"));
    }

    @Test
    public void kind3WithNothingUnsyncedCompletesAtOnce() {
        s3.AttributesCache cache = new s3.AttributesCache(new LinkedHashMap<>());
        int[] completions = {0};
        // With nothing to post the per-user callback is never called, so null is accepted here.
        new PurchaseChangeTask(new e6.SubscriberAttributesManager(cache, new j6.AttributesPoster(client)), () -> completions[0]++, Delay.NONE, null, "me").invoke();
        assertEquals(1, completions[0]);
        assertTrue(requests.isEmpty());
    }

    @Test
    public void kind3BackendErrorKeepsAttributesUnsynced() throws Exception {
        // Every request now gets HTTP 500. Completion still fires once, the error is passed on,
        // and the attribute stays unsynced.
        status = 500;
        Map<String, Map<String, JSONObject>> users = new LinkedHashMap<>();
        users.put("me", attributes("$email", "a@b.c", false));
        int[] completions = {0};
        List<Object> told = new ArrayList<>();
        new PurchaseChangeTask(new e6.SubscriberAttributesManager(new s3.AttributesCache(users), new j6.AttributesPoster(client)), () -> completions[0]++, Delay.NONE,
                (user, error) -> told.add(error), "me").invoke();
        assertEquals(1, completions[0]);
        assertTrue(told.get(0).toString().contains("HTTP 500"));
        assertFalse(users.get("me").get("$email").getBoolean("is_synced"));
    }

    /**
     * Builds one attribute entry with the fields the cache holds: value, updated_at_ms and
     * is_synced.
     */
    private static Map<String, JSONObject> attributes(String key, String value, boolean synced) throws Exception {
        Map<String, JSONObject> map = new LinkedHashMap<>();
        map.put(key, new JSONObject().put("value", value).put("updated_at_ms", 5L).put("is_synced", synced));
        return map;
    }
}
