/*
 * Tests StorageMigrationTask through its many constructors, each of which wires different
 * collaborators and so selects different work. The work covered is moving legacy values into
 * encrypted preferences, re-encrypting after biometric authentication, deciding whether cached
 * state needs a refresh and building a transport manager from providers. Further tests cover
 * posting billing results to a handler, running work on the main thread, reporting purchase sync
 * results as JSON logs and holding maps by reference. Fields give every test a fixed AES key, a
 * "cipher" preferences file and a got list that collects what callbacks deliver.
 */
package app.secure;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.hardware.biometrics.BiometricPrompt;
import android.os.*;
import app.coroutine.SecureStorageHelper;
import app.keyset.KeysetHandle;
import app.tracking.EventTracker;
import billing.*;
import core.ErrorInfo;
import core.SyncResult;
import crypto.CryptoKey;
import expiry.*;
import expiry.StateHolder;
import inject.Provider;
import java.util.*;
import java.util.concurrent.atomic.AtomicBoolean;
import javax.crypto.*;
import javax.crypto.spec.*;
import keyset.*;
import legacy.LegacyStore;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;
import purchases.PurchaseStore;
import scheduling.*;

@RunWith(RobolectricTestRunner.class)
public class StorageMigrationTaskTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * A 256-bit AES key used both to seal values in the tests and to read them back with open.
     */
    private final SecretKey key = new SecretKeySpec(new byte[32], "AES");
    private final SharedPreferences prefs = app.getSharedPreferences("cipher", 0);
    /**
     * JUnit makes a new instance per test, so got starts empty each time.
     */
    private final List<Object> got = new ArrayList<>();

    /**
     * Splits stored Base64 text into a 12-byte GCM IV and the ciphertext with its 128-bit tag;
     * doFinal checks the tag and throws if the key or data do not match.
     */
    private static byte[] open(SecretKey key, String stored) throws Exception {
        byte[] all = Base64.getDecoder().decode(stored);
        Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        c.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, all, 0, 12));
        return c.doFinal(all, 12, all.length - 12);
    }

    @Test
    public void migratesLegacyValuesOrFallsBack() throws Exception {
        SharedPreferences old = app.getSharedPreferences("legacy", 0);
        old.edit().putString("token", "abc").commit();
        LegacyStore legacy = new LegacyStore(old);
        KeysetManager km = new KeysetManager(app, new KeyFactory(), new CryptoKey(key), legacy);
        KeysetHandle config = new KeysetHandle(app, "s");
        EventTracker tracker = new EventTracker((Runnable) () -> got.add("ready"), 33);
        StorageMigrationTask task = new StorageMigrationTask(legacy, prefs, config, tracker, km, 3);
        // A null result counts as success: preferences switch to the cipher file, the token is
        // stored sealed under key and the migrated flag is written.
        task.onMigrationResult(null);
        assertSame(prefs, km.preferences);
        assertEquals("abc", new String(open(key, prefs.getString("token", null))));
        assertEquals("true", config.readValue(KeysetManager.MIGRATED));

        // With no storage cipher the same call falls back to the legacy preferences.
        km.storageCipher = null;
        task.onMigrationResult(null);
        assertSame(legacy, km.preferences);
        // Preferences are set back to the cipher file first, so the next assert shows that the
        // error path itself switches to legacy.
        km.preferences = prefs;
        task.onMigrationError(new IllegalStateException());
        assertSame(legacy, km.preferences);
        // Only the tracker's runnable adds to got here, so three entries means it ran once for
        // each of the three calls.
        assertEquals(3, got.size());
    }

    @Test
    public void reEncryptsAfterAuthenticationAndReportsFailures() throws Exception {
        // Initialising for encryption without parameters lets the provider choose a fresh IV.
        Cipher biometric = Cipher.getInstance("AES/GCM/NoPadding");
        biometric.init(Cipher.ENCRYPT_MODE, key);
        KeysetManager km = new KeysetManager(app, new KeyFactory(), null, prefs);
        HashMap<String, String> data = new HashMap<>(Collections.singletonMap("pin", "1234"));
        SecureStorageHelper ok = new SecureStorageHelper(), failed = new SecureStorageHelper(), cancelled = new SecureStorageHelper();
        Object auth = new BiometricPrompt.AuthenticationResult(new BiometricPrompt.CryptoObject(biometric), 2);

        // On success the task completes ok.done normally, stores a sealed storage key and stores
        // the pin sealed under that key.
        new StorageMigrationTask(biometric, data, prefs, ok, km, 4).onMigrationResult(auth);
        assertTrue(ok.done.isCompleted() && ok.done.getCompletionExceptionOrNull() == null);
        // Two levels: the sealed key opens with the test key, and the key it yields then opens the
        // pin.
        String sealedKey = app.getSharedPreferences(KeyFactory.PREFS, 0).getString(KeyFactory.WRAPPED_KEY, null);
        SecretKey storageKey = new SecretKeySpec(open(key, sealedKey), "AES");
        assertEquals("1234", new String(open(storageKey, prefs.getString("pin", null))));

        CryptoKey current = km.storageCipher;
        // An uninitialised cipher makes the migration end with IllegalStateException and leaves
        // storageCipher untouched.
        new StorageMigrationTask(Cipher.getInstance("AES"), data, prefs, failed, km, 4).onMigrationResult(auth);
        assertTrue(failed.done.getCompletionExceptionOrNull() instanceof IllegalStateException);
        assertSame(current, km.storageCipher);

        Exception cause = new Exception("user cancelled");
        // An authentication error completes done with a wrapper whose cause is the original
        // exception.
        new StorageMigrationTask(biometric, data, prefs, cancelled, km, 4).onMigrationError(cause);
        assertSame(cause, cancelled.done.getCompletionExceptionOrNull().getCause());
    }

    @Test
    public void needsRefreshWhenExpiredOrIdChanged() {
        // A one-element array lets the lambda see later changes to the id.
        String[] id = {null};
        StorageMigrationTask task = new StorageMigrationTask(new StateHolder(), () -> id[0]);
        TimedHolder holder = (TimedHolder) task.tertiary;
        // Trace: a fresh holder needs a refresh; ten minutes old (600000 ms) needs none when the
        // flag is false but does when it is true; a current timestamp with the flag needs none
        // until the id changes from null to user-2.
        assertTrue(task.needsRefresh(false));
        holder.timestamp = new Date(System.currentTimeMillis() - 600_000);
        assertFalse(task.needsRefresh(false));
        assertTrue(task.needsRefresh(true));
        holder.timestamp = new Date();
        assertFalse(task.needsRefresh(true));
        id[0] = "user-2";
        assertTrue(task.needsRefresh(true));
    }

    @Test
    public void buildsTransportManagerFromProviders() {
        BackendRegistry registry = new BackendRegistry();
        registry.register("echo", request -> "echo:" + request.payload);
        Provider none = () -> null;
        // Unused provider slots return null; get builds the manager that then sends "hi" to the
        // echo backend, giving "echo:hi".
        Object manager = new StorageMigrationTask(none, (Provider) () -> new config.Config(registry),
                new EventTracker(new settings.Settings(new SyncGuard()), 32), none, none, 0).get();
        new dispatch.EventDispatchTask((TransportManager) manager, new transportdata.TransportRequest("echo", "hi"), (r, e) -> got.add(r), 1).run();
        assertEquals(Arrays.asList("echo:hi"), got);
    }

    @Test
    public void postsBillingResultAndEndToHandler() {
        Handler main = new Handler(Looper.getMainLooper());
        BillingConnection connection = new BillingConnection(app);
        ArrayList<Object> waiting = new ArrayList<>(Arrays.asList((Runnable) () -> got.add("queued ran")));
        store.PurchaseCallback callback = got::add;
        // onResult posts to the main handler, so nothing reaches got until the looper is idled.
        new StorageMigrationTask(main, new AtomicBoolean(), callback, connection, waiting, 5).onResult(new BillingOutcome(0, ""));
        assertTrue(got.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        new StorageMigrationTask(main, new AtomicBoolean(), callback, connection, waiting, 5).onComplete();
        shadowOf(Looper.getMainLooper()).idle();
        // After both posts run, got holds the queued runnable's entry followed by true and false
        // from the callback.
        assertEquals(Arrays.asList("queued ran", true, false), got);
    }

    @Test
    public void runsOnMainThreadAndReportsSyncResult() throws Exception {
        StorageMigrationTask task = new StorageMigrationTask((storage.StorageBackend) null, new PurchaseStore(), null, null);
        // Called on the main test thread, the work runs at once, so 21 doubled gives 42 before the
        // worker starts.
        StorageMigrationTask.runOnMainThread(task, () -> 21, r -> got.add((int) r * 2));
        // From another thread the work is posted instead, so 1 only appears after the main looper
        // is idled.
        Thread worker = new Thread(() -> StorageMigrationTask.runOnMainThread(task, () -> 1, got::add));
        worker.start();
        worker.join();
        assertEquals(Arrays.asList(42), got);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(42, 1), got);

        StorageMigrationTask sync = new StorageMigrationTask(null, new PurchaseStore(), null, null, new analytics.AnalyticsLogger());
        // A start 1.5 s in the past must give response_time_millis of at least 1500, alongside
        // code 7 and message boom.
        StorageMigrationTask.reportSyncPurchasesResult(sync, new SyncResult(new ErrorInfo(7, "boom")), new Date(System.currentTimeMillis() - 1500));
        // A null result logs error_code as JSON null.
        StorageMigrationTask.reportSyncPurchasesResult(sync, null, new Date());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("[Purchases] - SYNC_PURCHASES_RESULT");
        JSONObject first = new JSONObject(logs.get(0).msg);
        assertEquals("boom", first.getString("error_message"));
        assertTrue(first.getInt("error_code") == 7 && first.getLong("response_time_millis") >= 1500);
        assertTrue(new JSONObject(logs.get(1).msg).isNull("error_code"));
    }

    @Test
    public void defaultAndMapHoldingKinds() {
        Map<String, String> shared = new HashMap<>();
        // One map fills all five slots; a put made after construction is visible through callback,
        // so the map is held by reference.
        StorageMigrationTask byRef = new StorageMigrationTask(shared, shared, shared, shared, shared);
        shared.put("k", "v");
        assertEquals("v", ((Map) byRef.callback).get("k"));
        // The no-argument constructor gives distinct primary and secondary objects, and
        // DEFAULT_TASK starts with an empty state map.
        StorageMigrationTask fresh = new StorageMigrationTask();
        assertNotSame(fresh.primary, fresh.secondary);
        assertTrue(((Map) StorageDefaults.DEFAULT_TASK.state).isEmpty());
    }
}
