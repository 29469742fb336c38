/*
 * Tests PurchasesBootstrap, whose constructor argument changes what its methods do. Tests show
 * this with kinds 21 against 3, 0 against 4, and 15 against 0. One test builds it over a messenger
 * and checks the deferred-component channel handler it registers. Others check advertising ids
 * read from secure settings, a SecureStore with a key derived from password and user, GET
 * connections, profile installer logging, list encoding, the scheduling config, cache freshness,
 * store file loading and file folder setup. Robolectric supplies the Application, settings, files
 * and captured logs.
 */
package app.purchases2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;
import android.util.Log;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.common.ChannelCall;
import app.messaging.ChannelCodec;
import app.messaging.ChannelHandler;
import app.messaging.Messenger;
import app.messaging.QueueOptions;
import app.messaging.ReplyCallback;
import app.queues.TaskQueue;
import app.priority.EventPriority;
import app.runtime.PriorityConfig;
import app.runtime.ScheduleFlag;
import app.runtime.SchedulingConfig;
import app.securestore.SecureStore;
import app.staleness.CacheStatus;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

@RunWith(RobolectricTestRunner.class)
public class PurchasesBootstrapTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void deferredComponentChannelLeavesCallsUnansweredButOtherKindsReplyNull() {
        Map<String, ChannelHandler> handlers = new HashMap<>();
        // Records handlers by channel so the test can call them directly; queues and sends are
        // ignored.
        Messenger messenger = new Messenger() {
            public TaskQueue makeBackgroundTaskQueue(QueueOptions options) { return null; }
            public void setMessageHandler(String channel, ChannelHandler handler) { handlers.put(channel, handler); }
            public void setMessageHandler(String channel, ChannelHandler handler, TaskQueue queue) { }
            public void send(String channel, ByteBuffer message, ReplyCallback reply) { }
        };
        new PurchasesBootstrap(messenger);
        List<ByteBuffer> replies = new ArrayList<>();
        // A channel call is encoded as a two-element list of method name and arguments, here with
        // null arguments.
        ByteBuffer call = ChannelCodec.INSTANCE.encodeMessage(Arrays.asList("installDeferredComponent", null));
        handlers.get("flutter/deferredcomponent").onMessage(call, replies::add);
        // The reply callback is never called, so the deferred-component call stays unanswered.
        assertTrue(replies.isEmpty());
        // A kind 0 instance answers the wrapped channel call exactly once.
        new PurchasesBootstrap(0).enqueueEventWithNoValues(new ChannelCall("x", null), new ChannelCall(replies::add, ChannelCodec.INSTANCE));
        assertEquals(1, replies.size());
    }

    @Test
    public void advertisingIdIsReadOnlyWithoutLimitAdTracking() {
        List<Map> results = new ArrayList<>();
        // With no settings written yet, kind 21 returns only "$ip" and "$deviceVersion", both
        // "true".
        new PurchasesBootstrap(21).loadAdvertisingId(app, results::add);
        assertEquals(Map.of("$ip", "true", "$deviceVersion", "true"), results.get(0));
        // With limit_ad_tracking 0 and an advertising id stored, kind 21 reports that id under
        // "$amazonAdId".
        Settings.Secure.putInt(app.getContentResolver(), "limit_ad_tracking", 0);
        Settings.Secure.putString(app.getContentResolver(), "advertising_id", "ad-1");
        new PurchasesBootstrap(21).loadAdvertisingId(app, results::add);
        assertEquals("ad-1", results.get(1).get("$amazonAdId"));
        // Kind 3 returns an empty map even though the settings are present.
        new PurchasesBootstrap(3).loadAdvertisingId(app, results::add);
        assertTrue(results.get(2).isEmpty());
    }

    @Test
    public void secureStoreKeyDependsOnUserAndFilesAreSplitByBackup() throws Exception {
        SecureStore first = store("user-1");
        SecureStore again = store("user-1");
        assertEquals("AES", first.key.getAlgorithm());
        assertEquals(32, first.key.getEncoded().length);
        // The same password and user give an equal key, so the key is derived the same way each
        // time; another user gives a different key.
        assertEquals(first.key, again.key);
        assertNotEquals(first.key, store("user-2").key);
        // The backup file lives under the files directory and the no-backup file under the
        // no-backup directory, whose parent folder is created.
        assertTrue(first.backup.file.getPath().startsWith(app.getFilesDir().getPath()));
        assertTrue(first.noBackup.file.getParentFile().isDirectory());
        assertTrue(first.noBackup.file.getPath().startsWith(app.getNoBackupFilesDir().getPath()));
    }

    private SecureStore store(String user) throws Exception {
        // createSecureStore is a suspend function, so Java calls it inside runBlocking and passes
        // the continuation as its last argument, together with the default and IO dispatchers.
        return (SecureStore) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
                new PurchasesBootstrap(0).createSecureStore(app, "secret".toCharArray(), user, Dispatchers.getDefault(), Dispatchers.getIO(), continuation));
    }

    @Test
    public void getConnectionReadsTheServersAnswer() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = (exchange.getRequestMethod() + " " + exchange.getRequestURI()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            // The answer is the request method and URI, so the client side can check what was
            // sent.
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // The arguments are the URL and two timeouts; the read timeout is confirmed as 2000.
            HttpRequest request = new PurchasesBootstrap(0).openGetConnection("http://127.0.0.1:" + server.getAddress().getPort() + "/a?b=1", 1000, 2000);
            assertEquals(2000, request.connection.getReadTimeout());
            try (InputStream in = request.connection.getInputStream()) {
                // Shows that the request used GET and kept both path and query.
                assertEquals("GET /a?b=1", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void profileInstallerResultsAreLoggedUnlessKind4() {
        // Clearing the log first makes the count below cover only these three calls.
        ShadowLog.clear();
        new PurchasesBootstrap(0).onResult(1, null);
        new PurchasesBootstrap(0).onResult(7, new java.io.IOException("disk"));
        // Kind 4 logs nothing. Code 1 is logged as "RESULT_INSTALL_SUCCESS", and code 7 with an
        // exception is logged at ERROR together with that throwable.
        new PurchasesBootstrap(4).onResult(2, null);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ProfileInstaller");
        assertEquals(2, logs.size());
        assertEquals("RESULT_INSTALL_SUCCESS", logs.get(0).msg);
        assertEquals(Log.ERROR, logs.get(1).type);
        assertEquals("disk", logs.get(1).throwable.getMessage());
    }

    @Test
    public void listsRoundTripAndMalformedInputFails() {
        PurchasesBootstrap strict = new PurchasesBootstrap(15);
        PurchasesBootstrap lenient = new PurchasesBootstrap(0);
        List<String> values = Arrays.asList("a", "b c", "");
        // Strict round-tripping keeps a value with a space and an empty string.
        assertEquals(values, strict.decodeStringList(strict.encodeList(values)));
        assertEquals(Collections.emptyList(), lenient.decodeStringList(lenient.encodeList(new ArrayList<>())));
        // Non-string elements are left out, so ["x", 3] comes back as ["x"].
        assertEquals(List.of("x"), lenient.decodeStringList(lenient.encodeList(Arrays.asList("x", 3))));
        // Text that encodeList didn't produce makes strict decoding throw.
        assertThrows(RuntimeException.class, () -> strict.decodeStringList("bm90IGEgbGlzdA=="));
    }

    @Test
    public void schedulingConfigCoversEveryPriority() {
        // Kind 0 get returns a SchedulingConfig with one entry for every EventPriority.
        SchedulingConfig config = (SchedulingConfig) new PurchasesBootstrap(0).get();
        assertEquals(EventPriority.values().length, config.configs.size());
        PriorityConfig veryLow = (PriorityConfig) config.configs.get(EventPriority.VERY_LOW);
        // VERY_LOW waits only for device idle, and HIGHEST has a delta of 1000.
        assertEquals(Collections.singleton(ScheduleFlag.DEVICE_IDLE), veryLow.flags);
        assertEquals(1000L, ((PriorityConfig) config.configs.get(EventPriority.HIGHEST)).delta);
        // The config's clock is a PurchasesBootstrap whose timestamp is within a minute of
        // wall-clock milliseconds; kind 19 reports a different value.
        long now = ((PurchasesBootstrap) config.clock).getTimestamp();
        assertTrue(Math.abs(System.currentTimeMillis() - now) < 60000);
        assertNotEquals(now, new PurchasesBootstrap(19).getTimestamp());
    }

    @Test
    public void cacheStatusComparesWithReferenceWhileFresh() {
        long now = System.currentTimeMillis();
        // A date 1 s ago with a reference 2 s ago gives both flags true. The same date with a
        // reference 600,000 ms (10 minutes) ago gives both false. A null date gives both true.
        CacheStatus fresh = PurchasesBootstrap.getDouble(new Date(now - 1000), new Date(now - 2000));
        assertTrue(fresh.first && fresh.second);
        CacheStatus stale = PurchasesBootstrap.getDouble(new Date(now - 1000), new Date(now - 600000));
        assertFalse(stale.first || stale.second);
        CacheStatus noDate = PurchasesBootstrap.getDouble(null, new Date(0));
        assertTrue(noDate.first && noDate.second);
    }

    @Test
    public void secureStoreFileLoadsAsMapOrEmpty() throws Exception {
        File file = new File(app.getFilesDir(), "store.json");
        // A missing file gives an empty map, and so does malformed JSON below; a valid JSON object
        // gives its values.
        assertTrue(PurchasesBootstrap.loadSecureStore(file).isEmpty());
        Files.write(file.toPath(), "{\"a\":1,\"b\":\"x\"}".getBytes(StandardCharsets.UTF_8));
        assertEquals(Map.of("a", 1, "b", "x"), PurchasesBootstrap.loadSecureStore(file));
        Files.write(file.toPath(), "{broken".getBytes(StandardCharsets.UTF_8));
        assertTrue(PurchasesBootstrap.loadSecureStore(file).isEmpty());
    }

    @Test
    public void applicationConstructorPreparesTheFilesFolder() {
        // The Application constructor creates the "rc_files" folder under the files directory.
        new PurchasesBootstrap(app);
        assertTrue(new File(app.getFilesDir(), "rc_files").isDirectory());
    }
}
