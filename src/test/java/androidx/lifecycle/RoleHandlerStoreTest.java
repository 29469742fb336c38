/*
 * Tests the behaviours that RoleHandler takes on depending on its constructor arguments, usually
 * an int kind plus a payload. These cover an on-disk etag payload store, a one-shot pending
 * purchase holder, a log forwarder, a versioned state cache and an Ed25519 verifier. They also
 * cover service dispatch to a blockstore or a raw Binder, image decoding, and several delegating
 * adapters over stores, flows and channels. Each test builds its own instances, so the only state
 * tests share is the Robolectric application context and the static FlutterJNI.imageHeaders list.
 * Suspending calls are driven through ConfigServer.await, which hands a lambda a scope and
 * continuation and returns the value it produces.
 */
package androidx.lifecycle;

import static app.remoteconfig.ConfigServer.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Binder;
import android.os.DeadObjectException;
import android.os.Parcel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.*;
import java.util.zip.CRC32;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import a6.ImageGenerator;
import app.blockstore.BlockstoreClient;
import app.checkpoints.CreateCheckpointRequest;
import app.checkpoints.DeleteCheckpointRequest;
import app.checkpoints.ReadCheckpointRequest;
import app.core.ContentUpdate;
import app.core.PreferenceStore;
import app.coroutine.ClosedState;
import app.coroutine.DataState;
import app.coroutine.FailedState;
import app.coroutine.StoreImpl;
import app.coroutine.UninitializedState;
import app.engine.EngineExecutor;
import app.flow.MutableValueState;
import app.frames.SuspendFrame;
import app.imaging.ImageMeta;
import app.imaging.OrientedBitmapDecoder;
import app.inject.ContextHolder;
import app.keyset.KeysetHandle;
import app.purchases.PendingPurchase;
import app.purchases.PurchaseState;
import app.purchases2.CallResult;
import app.remote.RemoteClient;
import app.suspend.SuspendPoint;
import app.tasks.TaskResult;
import app.tracking.EventTracker;
import app.tracking.PendingTransitionsRequest;
import com.google.android.gms.auth.blockstore.internal.IBlockstoreService;
import flowops.StartAction;
import io.flutter.embedding.engine.FlutterJNI;
import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.flow.FlowKt;

/**
 * Robolectric supplies working Context, Bitmap, Binder, Parcel and SharedPreferences
 * implementations on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class RoleHandlerStoreTest {
    /**
     * Every test that needs a context uses this one, so files written under its cache directory
     * can be seen by later tests in the same run.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void etagPayloadsAreStoredUnderTheEtagHashAndStaleCopiesCleared() throws Exception {
        // The context-only constructor gives the etag payload store, whose directory sits under
        // the cache directory next to the stale trash copy made below.
        RoleHandler store = new RoleHandler(context);
        // The stale copy holds a nested folder, so the assertion that it is gone also shows that
        // deletion removes non-empty directories.
        File stale = new File(new File(context.getCacheDir(), "RevenueCat"), "etag_payloads.trash1");
        assertTrue(new File(stale, "old").mkdirs());
        // The euro sign is three bytes in UTF-8, so the CRC comparison below fails if the payload
        // is encoded in any single-byte charset.
        String payload = "{\"price\":\"9,99 \u20ac\"}";

        // storePayload returns the CRC32 of the payload's UTF-8 bytes as a boxed Long, or null
        // when the payload cannot be stored.
        Long crc = store.storePayload("etag-1", payload);

        CRC32 expected = new CRC32();
        expected.update(payload.getBytes(StandardCharsets.UTF_8));
        // The cast unboxes the returned Long, so a null result would fail here with an exception
        // rather than an assertion message.
        assertEquals(expected.getValue(), (long) crc);
        // The file is named by a fixed 64-character hex value derived from the etag, never by the
        // raw etag text.
        File file = store.fileForEtag("etag-1");
        assertEquals("8323ea433ff6e0e4cfd05b92e8226c90bf6711fc7a1986a3a31a367fefa966a3", file.getName());
        assertEquals(payload, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        // Storing a payload also removes stale trash directories left from earlier clears.
        assertFalse(stale.exists());
        // The lone high surrogate cannot be encoded as UTF-8, and storePayload reports this with
        // null rather than throwing.
        assertNull(store.storePayload("etag-2", "broken \ud800"));
        // clear removes the whole payload directory, not just the files inside it.
        store.clear();
        assertFalse(file.getParentFile().exists());
    }

    @Test
    public void pendingPurchaseIsHandedOutOnceWhenListedAndNotNewer() {
        // The purchase is dated 1000 ms and names product 'monthly'.
        PendingPurchase purchase = new PendingPurchase(new PendingPurchase.Record(new Date(1000)),
                PurchaseState.PURCHASE_INITIATED, new PendingPurchase.Item("monthly"));
        // Kind 3 holds a single pending purchase that can be taken once.
        RoleHandler holder = new RoleHandler(3, purchase);

        // These three calls are refused and leave the purchase in place: a list lacking 'monthly',
        // a cutoff of 999 that is earlier than the purchase's 1000, and a null cutoff.
        assertNull(holder.takePendingPurchase(Arrays.asList("yearly"), 5000L));
        assertNull(holder.takePendingPurchase(Arrays.asList("monthly"), 999L));
        assertNull(holder.takePendingPurchase(Arrays.asList("monthly"), null));
        // With 'monthly' listed and a cutoff of exactly 1000, the same instance comes back, so a
        // cutoff equal to the purchase time counts as a match.
        assertSame(purchase, holder.takePendingPurchase(Arrays.asList("monthly", "yearly"), 1000L));
        // An identical second request now gets null because the first successful take cleared the
        // purchase.
        assertNull(holder.takePendingPurchase(Arrays.asList("monthly"), 1000L));
    }

    @Test
    public void logLinesReachTheSinkWithTheirLevel() {
        List<Map> lines = new ArrayList<>();
        // Kind 4 turns each log call into a map of logLevel and message and hands it to the sink.
        RoleHandler logger = new RoleHandler(4, (app.bridge.LogSink) lines::add);

        // The tag is not part of the map; only the level and the message reach the sink.
        logger.debug("tag", "fetched");
        // For errors the message becomes the text, then '. Throwable: ', then the throwable's
        // toString.
        logger.error("failed", new IllegalStateException("offline"));

        assertEquals("{logLevel=DEBUG, message=fetched}", lines.get(0).toString());
        assertEquals("{logLevel=ERROR, message=failed. Throwable: java.lang.IllegalStateException: offline}",
                lines.get(1).toString());
    }

    @Test
    public void stateIsReplacedByTheRulesOfEachState() {
        // Kind 6 is a state cache that starts out as the UninitializedState singleton.
        RoleHandler cache = new RoleHandler(6);
        assertSame(UninitializedState.INSTANCE, cache.currentState());
        DataState first = new DataState("a", 1);
        cache.offer(first);
        // A second DataState carrying the same number, 1, does not replace the first.
        cache.offer(new DataState("stale", 1));
        assertSame(first, cache.currentState());
        FailedState failed = new FailedState(new RuntimeException(), 2);
        cache.offer(failed);
        // After a FailedState, even a DataState with the lower number 0 is accepted, so a failure
        // lets a fresh read through.
        DataState reread = new DataState("b", 0);
        cache.offer(reread);
        assertSame(reread, cache.currentState());
        ClosedState closed = new ClosedState(new RuntimeException("closed"));
        // A ClosedState is final: the later DataState numbered 9 is dropped.
        cache.offer(closed);
        cache.offer(new DataState("late", 9));
        assertSame(closed, cache.currentState());
    }

    @Test
    public void signaturesAreCheckedWithPrefixAndSuffix() throws Exception {
        // The JDK's built-in Ed25519 provider signs here, so the verifier is checked against an
        // independent implementation.
        KeyPair keys = KeyPairGenerator.getInstance("Ed25519").generateKeyPair();
        byte[] encoded = keys.getPublic().getEncoded();
        // An X.509-encoded Ed25519 public key ends with the raw 32-byte key, so the last 32 bytes
        // are the form the verifier takes.
        byte[] publicKey = Arrays.copyOfRange(encoded, encoded.length - 32, encoded.length);
        byte[] data = "payload".getBytes(StandardCharsets.UTF_8);
        byte[] suffix = {0};
        byte[] prefix = {1, 2, 3, 4, 5};

        // The byte-array constructor verifies a bare signature over the data; verify returns
        // normally on success and throws otherwise.
        new RoleHandler(publicKey).verify(sign(keys, data), data);
        // Kind 10 wraps an EventTracker holding the key, an output prefix and a suffix.
        RoleHandler verifier = new RoleHandler(10, new EventTracker(publicKey, prefix, suffix));
        // The signature covers the data with the suffix byte appended.
        byte[] signed = sign(keys, app.util.Helpers.concat(data, suffix));
        // verify is given the prefixed signature and the bare data, so it must strip and check the
        // prefix and append the suffix itself before checking.
        verifier.verify(app.util.Helpers.concat(prefix, signed), data);
        // Only the last prefix byte differs, 5 changed to 6, and the error names the prefix rather
        // than the signature.
        GeneralSecurityException mismatch = assertThrows(GeneralSecurityException.class,
                () -> verifier.verify(app.util.Helpers.concat(new byte[] {1, 2, 3, 4, 6}, signed), data));
        assertEquals("Invalid signature (output prefix mismatch)", mismatch.getMessage());
    }

    /**
     * Produces a plain Ed25519 signature with the pair's private key over exactly the given bytes.
     */
    private static byte[] sign(KeyPair keys, byte[] data) throws Exception {
        Signature signature = Signature.getInstance("Ed25519");
        signature.initSign(keys.getPrivate());
        signature.update(data);
        return signature.sign();
    }

    @Test
    public void checkpointsAreCreatedReadAndDeletedInTheBlockstore() throws Exception {
        // The service built with no arguments keeps checkpoints between calls, as the create,
        // read, delete, read sequence shows.
        BlockstoreClient client = new BlockstoreClient(new IBlockstoreService());
        byte[] bytes = {7, 8, 9};

        // Kind 15 creates a checkpoint, and the task resolves to 3, matching the three bytes
        // stored.
        assertEquals(3, call(client, 15, new CreateCheckpointRequest("user", bytes)).await(1000));
        // Kind 17 reads the checkpoint back byte for byte.
        assertArrayEquals(bytes, (byte[]) call(client, 17, new ReadCheckpointRequest("user")).await(1000));
        // Kind 16 deletes it and resolves to true.
        assertEquals(true, call(client, 16, new DeleteCheckpointRequest("user")).await(1000));
        // Reading after the delete resolves to null rather than failing.
        assertNull(call(client, 17, new ReadCheckpointRequest("user")).await(1000));
        // With a null service, callService throws DeadObjectException to its caller instead of
        // completing the task.
        assertThrows(DeadObjectException.class,
                () -> new RoleHandler(17, new ReadCheckpointRequest("user")).callService(new BlockstoreClient(null), new TaskResult()));
    }

    @Test
    public void pendingTransitionsAreSentOneWay() throws Exception {
        List<String> received = new ArrayList<>();
        // Stands in for a remote service and records each transaction it receives.
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // Throws unless the caller wrote the same interface token first, so the token
                // passed to RemoteClient must match.
                data.enforceInterface("pending.transitions");
                // Reads an int and then a string, the order the request writes them in.
                received.add(code + ":" + flags + ":" + data.readInt() + ":" + data.readString());
                return true;
            }
        };
        // Kind 7 sends a pending-transitions request through the raw Binder client.
        TaskResult task = call(new RemoteClient(service, "pending.transitions"), 7, new PendingTransitionsRequest("com.app"));
        // A one-way transaction has no reply, so the task resolves to null.
        assertNull(task.await(1000));
        // Code 1 and flags 1, which is FLAG_ONEWAY, followed by the int 1 and the package name.
        assertEquals(Arrays.asList("1:1:1:com.app"), received);
    }

    /**
     * Dispatches one request: the kind and request choose the call, the client is its target and
     * the TaskResult receives the outcome.
     */
    private static TaskResult call(Object client, int kind, Object request) {
        TaskResult task = new TaskResult();
        new RoleHandler(kind, request).callService(client, task);
        return task;
    }

    @Test
    public void imagesAreDecodedWithTheirHeaderReportedAndSampled() {
        // A 40 by 30 solid blue image, encoded as lossless PNG so its pixels come back unchanged.
        Bitmap source = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.PNG, 100, png);
        ImageMeta meta = new ImageMeta();
        // A sample size of 2 halves each dimension for decoders that honour it.
        meta.sampleSize = 2;

        // Kind 9 with a null payload decodes at full size: pixel (39, 29) exists only at 40 by 30,
        // and it is still blue.
        Bitmap decoded = new RoleHandler(9, null).decodeImage(ByteBuffer.wrap(png.toByteArray()), meta);
        // OrientedBitmapDecoder applies the sample size, so 40 by 30 becomes 20 by 15.
        Bitmap sampled = new OrientedBitmapDecoder(new ImageGenerator(77), 1).decodeImage(ByteBuffer.wrap(png.toByteArray()), meta);

        assertEquals(Color.BLUE, decoded.getPixel(39, 29));
        assertEquals(20, sampled.getWidth());
        assertEquals(15, sampled.getHeight());
        // The header last recorded is the number ImageGenerator was built with, then the source's
        // full width and height, 40 and 30, not the sampled size.
        assertArrayEquals(new long[] {77, 40, 30}, FlutterJNI.imageHeaders.get(FlutterJNI.imageHeaders.size() - 1));
    }

    @Test
    public void delegatesFactoriesAndChecks() throws Exception {
        FlutterJNI engine = new FlutterJNI();
        ByteBuffer message = ByteBuffer.wrap(new byte[] {1});
        // send hands the very same ByteBuffer object to the engine, recorded at index 1 of the
        // sent message.
        new EngineExecutor(engine).send("flutter/lifecycle", message, null);
        assertSame(message, engine.sentMessages.get(0)[1]);

        File file = new File(Files.createTempDirectory("d0").toFile(), "user_id");
        // Kind 5 around a StoreImpl exposes data and updateData of the store that keeps its value
        // in the file.
        RoleHandler store = new RoleHandler(5, new StoreImpl(file, CoroutineScopeKt.CoroutineScope(Dispatchers.getIO())));
        // Copy-on-write because the collector adds from another thread while this thread polls the
        // size.
        List<Object> seen = new CopyOnWriteArrayList<>();
        // Collects the first three emissions on its own thread so this thread can drive updates
        // while that collection is still waiting.
        Future<?> collected = Executors.newSingleThreadExecutor().submit(() -> await((s, c) -> FlowKt.toList(FlowKt.take(store.data(), 3), seen, c)));
        for (String next : new String[] {"a", "ab"}) {
            // Waits up to about five seconds, 500 polls of 10 ms, until the collector has seen
            // next.length() values: one (the initial null) before writing 'a', two (null, 'a')
            // before writing 'ab'.
            for (int i = 0; i < 500 && seen.size() < next.length(); i++) Thread.sleep(10);
            // The transform maps null to 'a' and anything else to itself plus 'b'; the anonymous
            // SuspendFrame only forwards context and resumption to the awaiting continuation.
            assertEquals(next, await((s, c) -> store.updateData((value, frame) -> value == null ? "a" : value + "b", new SuspendFrame() {
                public CoroutineContext getContext() {
                    return c.getContext();
                }

                public void resumeWith(Object result) {
                    c.resumeWith(result);
                }
            })));
            // By the time updateData returns, the new value is already in the file.
            assertEquals(next, Files.readString(file.toPath()));
        }
        // Fails if the three emissions do not arrive within five seconds.
        collected.get(5, TimeUnit.SECONDS);
        // The flow emits the initial null from the empty file, then each update in order.
        assertEquals(Arrays.asList(null, "a", "ab"), seen);

        // Kind 5 with a ContextHolder yields an EventTracker whose target is the held context.
        EventTracker creationContext = (EventTracker) new RoleHandler(5, new ContextHolder(context)).get();
        assertSame(context, creationContext.target);
        // isDialKey accepts digits and '#' but rejects letters.
        assertTrue(RoleHandler.isDialKey('7') && RoleHandler.isDialKey('#') && !RoleHandler.isDialKey('A'));
        // holdingCode stores the int in a MutableValueState, read back here through its VALUE
        // accessor.
        assertEquals(42, MutableValueState.VALUE.get((MutableValueState) RoleHandler.holdingCode(42).payload));
    }

    @Test
    public void updatesPreferenceChangesAndStreamsReachTheHandle() {
        List<Object> answers = new ArrayList<>();
        // Only successes are recorded; errors and notImplemented are ignored.
        CallResult result = new CallResult() {
            public void success(Object value) {
                answers.add(value);
            }

            public void error(String code, String message, Object details) {
            }

            public void notImplemented() {
            }
        };
        // Kind 5 around a KeysetHandle of kind 26 forwards content updates and preference changes
        // to the CallResult's success.
        RoleHandler sink = new RoleHandler(5, new KeysetHandle(result, 26, null));
        // The update's map is passed on as it is.
        sink.onUpdate(new ContentUpdate(Collections.singletonMap("title", "Sale")));
        PreferenceStore store = new PreferenceStore(context.getSharedPreferences("d0store", 0));
        sink.observe(store);
        // commit writes synchronously, and the change arrives as a one-entry map of the changed
        // key to its new value.
        store.prefs.edit().putString("theme", "dark").commit();
        assertEquals("[{title=Sale}, {theme=dark}]", answers.toString());

        // Completes at once without emitting anything.
        streams.ValueStream empty = (collector, continuation) -> Unit.INSTANCE;
        // Emits 'a' then 'b' and returns the second emit's result, so a suspension there would
        // reach the caller.
        StartAction start = (collector, continuation) -> {
            collector.emit("a", continuation);
            return collector.emit("b", continuation);
        };
        List<Object> seen = new ArrayList<>();
        // resumeWith throws, so the test fails if collection ever suspends instead of finishing
        // directly.
        SuspendPoint caller = new SuspendPoint() {
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            public void resumeWith(Object outcome) {
                throw new AssertionError("did not suspend");
            }
        };
        // Kind 19 emits the start action's values before collecting the empty upstream; the result
        // is Unit because nothing suspended.
        Object end = new RoleHandler(5, new KeysetHandle(start, 19, empty)).collectInto((value, continuation) -> {
            seen.add(value);
            return Unit.INSTANCE;
        }, caller);
        assertSame(Unit.INSTANCE, end);
        assertEquals(Arrays.asList("a", "b"), seen);
    }
}
