/*
 * Tests DeferredTask, whose constructor arguments choose the job that run performs. The jobs
 * covered are merging purchase history into a map, copying preference entries into a backup store
 * and dispatching a transport request to a registered backend. The remaining jobs are binding the
 * billing service with a one-time callback and sending an event over a messaging channel. Each
 * test builds its collaborators, calls run directly on the test thread and checks the side
 * effects, idling the main looper where delivery is posted there.
 */
package app.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Looper;

import app.core.PreferenceStore;
import app.messaging.ChannelCodec;
import app.messaging.ChannelHandler;
import app.messaging.Messenger;
import app.messaging.QueueOptions;
import app.messaging.ReplyCallback;
import app.queues.TaskQueue;
import app.tracking.EventTracker;
import app.core.StoredEntry;
import backends.TransportBackendFactory;
import billing.BillingConnection;
import billing.DetailsRecord;
import events.EventHolder;
import history.PurchaseHistoryRecord;
import scheduling.BackendRegistry;
import scheduling.SyncGuard;
import scheduling.TransportManager;
import storage.BackupStorage;
import store.PurchaseCallback;
import transportdata.TransportCallback;
import transportdata.TransportRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class DeferredTaskTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void mergesPurchaseHistoryIntoTheMap() throws Exception {
        // A raw map with an existing key shows that merging adds entries without clearing what is
        // already there.
        LinkedHashMap map = new LinkedHashMap();
        map.put("kept", "x");
        // One record for product gold holding two purchases with tokens t1 and t2.
        List records = Arrays.asList(new PurchaseHistoryRecord(new DetailsRecord("gold"),
                Arrays.asList(new JSONObject("{\"purchaseToken\":\"t1\"}"), new JSONObject("{\"purchaseToken\":\"t2\"}"))));
        Object[] got = new Object[1];
        new DeferredTask(map, records, (TaskCallback) r -> got[0] = r, 0).run();
        // The callback receives the same map object that was passed in.
        assertSame(map, got[0]);
        assertEquals("x", map.get("kept"));
        // Purchases are stored under the product name as StoredEntry objects, in input order, with
        // id taken from purchaseToken and value holding the purchase JSON text.
        List<StoredEntry> gold = (List<StoredEntry>) map.get("gold");
        assertEquals("t1", gold.get(0).id);
        assertEquals("t2", gold.get(1).id);
        assertEquals("{\"purchaseToken\":\"t2\"}", gold.get(1).value);
    }

    @Test
    public void movesOtherEntriesToBackupAndFlushes() {
        SharedPreferences entries = app.getSharedPreferences("entries", Context.MODE_PRIVATE);
        // Three entries, with b passed below as the excluded entry; a and c must end up in backup
        // and b must not.
        entries.edit().putString("a", "1").putString("b", "2").putString("c", "3").commit();
        SharedPreferences backup = app.getSharedPreferences("backup", Context.MODE_PRIVATE);
        PreferenceStore backupStore = new PreferenceStore(backup);
        StorageHolder holder = new StorageHolder(new BackupStorage(backupStore), backupStore);
        new DeferredTask(new StorageRequest(new PreferenceStore(entries)), holder, new StoredEntry("b", "2"), 1).run();
        assertEquals("1", backup.getString("a", null));
        assertEquals("3", backup.getString("c", null));
        assertFalse(backup.contains("b"));
    }

    /** A backend that upper-cases the payload and tags the callback's response. */
    static final class UpperBackend implements TransportBackendFactory {
        @Override
        public Object send(TransportRequest request) {
            // The cast means a payload that is not a String fails with ClassCastException.
            return ((String) request.payload).toUpperCase();
        }

        @Override
        public TransportCallback decorate(TransportCallback callback) {
            // Keeps the original error and only prefixes the response, so HELLO reaches the test
            // as upper:HELLO.
            return (response, error) -> callback.onResult("upper:" + response, error);
        }
    }

    @Test
    public void dispatchesToTheRegisteredBackendAndDropsUnregisteredOnes() {
        BackendRegistry registry = new BackendRegistry();
        registry.register("upper", new UpperBackend());
        TransportManager manager = new TransportManager(registry, new SyncGuard());
        List<Object> results = new ArrayList<>();
        List<Exception> scheduled = new ArrayList<>();
        TransportCallback callback = (response, error) -> results.add(response);
        // A registered backend name delivers one decorated response, and the scheduling consumer
        // is called once with null.
        new DeferredTask(manager, new TransportRequest("upper", "hello"), scheduled::add, callback).run();
        assertEquals(Arrays.asList("upper:HELLO"), results);
        assertEquals(Arrays.asList((Exception) null), scheduled);

        // An unknown backend name never reaches the callback, and the consumer gets an
        // IllegalArgumentException instead.
        new DeferredTask(manager, new TransportRequest("missing", "hello"), scheduled::add, callback).run();
        assertEquals(1, results.size());
        assertTrue(scheduled.get(1) instanceof IllegalArgumentException);
    }

    @Test
    public void connectsBillingAndCompletesTheCallbackOnce() {
        // Robolectric's shadow maps this bind intent to a component and binder, so bindService
        // connects to the given Binder.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        Binder binder = new Binder();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.android.vending", "BillingService"), binder);
        BillingConnection connection = new BillingConnection(app);
        AtomicBoolean finished = new AtomicBoolean();
        List<Object> results = new ArrayList<>();
        PurchaseCallback callback = results::add;

        new DeferredTask(connection, finished, callback, 3).run();
        // The connection result is delivered on the main looper, so it must be idled before
        // checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(binder, connection.service.asBinder());
        assertEquals(Arrays.asList(Boolean.FALSE), results);

        // The same finished flag makes a second run add nothing, so the callback fires only once.
        new DeferredTask(connection, finished, callback, 3).run();
        assertEquals(1, results.size());
    }

    @Test
    public void tracksTheEventOnTheHoldersChannel() {
        List<Object> sent = new ArrayList<>();
        // An anonymous Messenger that records each sent channel and its decoded message; the other
        // members do nothing.
        Messenger dart = new Messenger() {
            @Override
            public TaskQueue makeBackgroundTaskQueue(QueueOptions options) {
                return null;
            }

            @Override
            public void setMessageHandler(String channel, ChannelHandler handler) {
            }

            @Override
            public void setMessageHandler(String channel, ChannelHandler handler, TaskQueue taskQueue) {
            }

            @Override
            public void send(String channel, ByteBuffer message, ReplyCallback reply) {
                sent.add(channel);
                sent.add(ChannelCodec.INSTANCE.decodeMessage(message));
            }
        };
        EventHolder holder = new EventHolder();
        // With no tracker on the holder the event is not sent.
        new DeferredTask(holder, "onUpdate", 1, 4).run();
        assertEquals(0, sent.size());

        // Once a tracker on channel purchases is set, the event goes out as a list of the method
        // name and its argument.
        holder.tracker = new EventTracker(dart, "purchases", ChannelCodec.INSTANCE, 22);
        new DeferredTask(holder, "onUpdate", 7, 4).run();
        assertEquals(Arrays.asList("purchases", Arrays.asList("onUpdate", 7)), sent);
    }
}
