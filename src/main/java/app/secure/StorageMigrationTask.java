/*
 * One class plays several unrelated callback roles. Each constructor sets kind and fills five
 * untyped slots with different objects. Every method casts those slots to the types its own role
 * expects, so calling a method on an instance built by a non-matching constructor can fail with
 * ClassCastException. The migration callbacks branch on kind: kind 3 moves legacy storage to
 * cipher storage, and any other kind finishes a biometric migration. The billing callbacks post
 * their work to a Handler. get assembles a TransportManager from providers. The static helpers
 * read state as a main-thread Handler or as an analytics logger.
 */
package app.secure;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.ThreadTaskRunner;

import core.ErrorInfo;
import app.core.PreferenceStore;
import core.ResultBuilder;
import core.ServiceHandle;
import core.SyncResult;
import core.ThreadTask;
import app.coroutine.SecureStorageHelper;
import app.imaging.ApiCompat;
import keyset.KeyFactory;
import app.keyset.KeysetHandle;
import keyset.KeysetManager;
import keyset.MigrationStep;
import purchases.PurchaseStore;
import app.tasks.DeferredTask;
import tasks.ResultTask;

import app.tracking.EventTracker;
import store.PurchaseCallback;
import expiry.ExpiryChecker;
import expiry.ExpiryPolicy;
import expiry.StateHolder;
import expiry.TimedHolder;
import actions.Action;
import billing.BillingConnection;
import billing.BillingOutcome;
import billing.ProductLookup;
import billing.ResultListener;
import analytics.AnalyticsLogger;
import analytics.EventType;
import results.ResultHandler;
import app.checks.Equality;
import scheduling.TaskScheduler;
import config.Config;
import factory.ResultCallback;
import crypto.CryptoKey;
import scheduling.TransportManager;
import legacy.LegacyStore;
import settings.Settings;
import cache.Cache;
import time.TimeUtils;
import inject.Provider;
import app.values.PurchaseHistoryItem;
import app.collections.CollectionUtils;
import app.core.PurchasesLogs;
import storage.StorageBackend;
import storage.StorageConfig;
import storage.StorageRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.Cipher;

/**
 * Implements three callback interfaces at once, but only the methods matching the constructor's
 * slot layout are usable on a given instance.
 */
public final class StorageMigrationTask implements MigrationStep, ResultCallback, ResultListener {
    // Selects which role the shared callbacks play for this instance
    public final int kind;
    /**
     * These slots have no fixed type. The constructor that fills them and the method that casts
     * them back must agree on what each one holds.
     */
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;
    public final Object callback;
    /**
     * This is the only non-final slot. The kind-2 constructor leaves it null, and needsRefresh
     * reads it as the last known id string.
     */
    public Object state;

    /**
     * Kind-1 instance whose five slots are fresh, separate HashMaps, so none is shared with
     * another instance.
     */
    public StorageMigrationTask() {
        this.kind = 1;
        this.primary = new HashMap();
        this.secondary = new HashMap();
        this.tertiary = new HashMap();
        this.callback = new HashMap();
        this.state = new HashMap();
    }

    /**
     * Kind-0 instance that keeps the given maps by reference; passing one map in several positions
     * makes those slots alias it.
     */
    public StorageMigrationTask(Map firstMap, Map secondMap, Map thirdMap, Map fourthMap, Map fifthMap) {
        this.kind = 0;
        this.primary = firstMap;
        this.secondary = secondMap;
        this.tertiary = thirdMap;
        this.callback = fourthMap;
        this.state = fifthMap;
    }

    /**
     * Kind-7 layout, in which state holds the billing logger that reportSyncPurchasesResult reads.
     */
    public StorageMigrationTask(StorageConfig storageConfig, PurchaseStore purchaseRepository, AnalyticsLogger crashlyticsLoggerHolder, ServiceHandle firebaseAuthHandle, AnalyticsLogger billingLoggerHolder) {
        this.kind = 7;
        // Throws NullPointerException on a null repository before any slot is assigned.
        purchaseRepository.getClass();
        this.primary = storageConfig;
        this.secondary = purchaseRepository;
        this.tertiary = crashlyticsLoggerHolder;
        this.callback = firebaseAuthHandle;
        this.state = billingLoggerHolder;
    }

    /**
     * Kind-2 layout used by getPrimaryToken and needsRefresh. The holder starts with a null
     * timestamp and state is never set here, so the first needsRefresh sees neither a query time
     * nor a stored id.
     */
    public StorageMigrationTask(StateHolder verificationState, ProductLookup idLookup) {
        this.kind = 2;
        StorageRequest request = new StorageRequest();
        TimedHolder holder = new TimedHolder();
        holder.timestamp = null;
        this.primary = verificationState;
        this.secondary = request;
        this.tertiary = holder;
        this.callback = idLookup;
    }

    /**
     * Kind-8 layout whose state is a Handler bound to the main looper, which runOnMainThread posts
     * to when it is called off the main thread.
     */
    public StorageMigrationTask(StorageBackend storageBackend, PurchaseStore purchaseRepository, TaskScheduler scheduler, KeyFactory keyFactory) {
        this.kind = 8;
        Handler handler = new Handler(Looper.getMainLooper());
        purchaseRepository.getClass();
        this.primary = storageBackend;
        this.secondary = purchaseRepository;
        this.tertiary = scheduler;
        this.callback = keyFactory;
        this.state = handler;
    }

    /**
     * Puts the key manager in state and keeps the caller's kind. With kind 3, the migration
     * callbacks read primary as the legacy store and callback as the tracker to notify.
     */
    public StorageMigrationTask(KeysetManager keyManager, Object legacyCipherFactory, Object modernCipherFactory, Object newCipherFactory, MigrationStep callback, int kind) {
        this.kind = kind;
        this.state = keyManager;
        this.primary = legacyCipherFactory;
        this.secondary = modernCipherFactory;
        this.tertiary = newCipherFactory;
        this.callback = callback;
    }

    /**
     * The cipher goes first and the key manager last, matching the default migration branch, which
     * reads primary as the authenticated Cipher, secondary as the data map and tertiary as the
     * target preferences.
     */
    public StorageMigrationTask(Object cipher, Object data, Object prefs, Object helper, Object keyManager, int kind) {
        this.kind = kind;
        this.primary = cipher;
        this.secondary = data;
        this.tertiary = prefs;
        this.callback = helper;
        this.state = keyManager;
    }

    /**
     * Synchronized on this instance, like needsRefresh, so the two never run on the holder at the
     * same time.
     */
    public synchronized PreferenceStore getPrimaryToken() {
        return (PreferenceStore) ((TimedHolder) this.tertiary).value;
    }

    /**
     * Returns true when the expiry check on the last query time fails, or when the stored id no
     * longer equals the lookup's current id. For example, a stored id "a" and a current id "b"
     * give true even while the data is fresh.
     */
    public synchronized boolean needsRefresh(boolean checkQueriedAfter) {
        Date queriedAt = (Date) ((TimedHolder) this.tertiary).timestamp;
        StorageRequest request = (StorageRequest) this.secondary;
        return ExpiryChecker.isExpired(queriedAt, checkQueriedAfter, request, ExpiryPolicy.DEFAULT)
                || !Equality.areEqual((String) this.state, ((ProductLookup) this.callback).getCurrentId());
    }

    @Override
    public void onMigrationResult(Object result) {
        switch (this.kind) {
            case 3: {
                Void unused = (Void) result;
                EventTracker eventTracker = (EventTracker) this.callback;
                SharedPreferences prefs = (SharedPreferences) this.secondary;
                LegacyStore legacyStore = (LegacyStore) this.primary;

                KeysetManager keyManager = (KeysetManager) this.state;
                try {
                    // The key manager switches to the new preferences only after migrateData
                    // returns, so a failure partway through leaves it on the legacy store assigned
                    // in the catch block.
                    keyManager.migrateData(legacyStore, prefs, keyManager.storageCipher);
                    keyManager.preferences = prefs;
                    Log.i("FlutterSecureStorage",
                            "Migration completed successfully. Now using custom cipher storage.");
                    // The handle is marked migrated only on success. The tracker receives null on
                    // both paths, so it cannot tell success from the fallback.
                    KeysetManager.markMigrated((KeysetHandle) this.tertiary);
                    eventTracker.onMigrationResult(null);
                } catch (Exception e) {
                    Log.e("FlutterSecureStorage",
                            "Migration failed. Falling back to EncryptedSharedPreferences.", e);
                    keyManager.preferences = legacyStore;
                    eventTracker.onMigrationResult(null);
                }
                return;
            }

            default: {
                // The authentication result goes to ApiCompat and is not used further; the
                // authenticated Cipher comes from primary instead.
                ApiCompat.ignoreAuthenticationResult(result);
                SecureStorageHelper helper = (SecureStorageHelper) this.callback;
                KeysetManager keyManager = (KeysetManager) this.state;
                try {
                    Log.d("FlutterSecureStorage", "Step 5/6: Initializing current biometric cipher...");
                    CryptoKey currentCipher = keyManager.cipherFactory.createCipher(keyManager.context,
                            (Cipher) this.primary);

                    Log.d("FlutterSecureStorage", "Step 6/6: Encrypting all data with current biometric cipher...");
                    // All data is rewritten before storageCipher is replaced. If encryption
                    // throws, the key manager keeps its previous cipher and the helper receives
                    // the error instead of a result.
                    KeysetManager.encryptAll((HashMap) this.secondary, (SharedPreferences) this.tertiary, currentCipher);

                    keyManager.storageCipher = currentCipher;

                    Log.i("FlutterSecureStorage", "Non-biometric→Biometric migration completed! Data now requires biometric authentication.");
                    helper.onMigrationResult(null);
                } catch (Exception e) {
                    Log.e("FlutterSecureStorage", "Failed to complete migration after authentication", e);
                    helper.onMigrationError(e);
                }
            }
        }
    }

    @Override
    public void onMigrationError(Exception e) {
        switch (this.kind) {
            // For kind 3, a cipher failure is not passed on as an error: storage falls back to the
            // legacy store and the tracker gets the same null result as on success.
            case 3: {
                Log.e("FlutterSecureStorage",
                        "Cipher initialization failed during migration. Using EncryptedSharedPreferences.",
                        e);
                ((KeysetManager) this.state).preferences = (LegacyStore) this.primary;
                ((EventTracker) this.callback).onMigrationResult(null);
                return;
            }

            default: {
                // The cause is wrapped, so the helper sees a cancellation message with the
                // original exception attached.
                Log.e("FlutterSecureStorage", "Biometric authentication failed for migration", e);
                ((SecureStorageHelper) this.callback).onMigrationError(
                        new Exception("Migration cancelled: Biometric authentication failed", e)
                );
            }
        }
    }

    @Override
    public Object get() {
        // Every call asks each provider again and builds a new TransportManager. The tertiary slot
        // is read through EventTracker.get, not through Provider.
        Executor executor = (Executor) ((Provider) this.primary).get();
        Config config = (Config) ((Provider) this.secondary).get();
        Settings settings = (Settings) ((EventTracker) this.tertiary).get();
        Cache firstCache = (Cache) ((Provider) this.callback).get();
        Cache secondCache = (Cache) ((Provider) this.state).get();
        return new TransportManager(executor, config, settings, firstCache, secondCache);
    }

    @Override
    public void onResult(BillingOutcome billingResult) {
        // Fails fast on a null outcome. The real handling runs later on the handler's thread
        // inside ResultTask, together with the pending actions, the closing flag and the
        // connection.
        billingResult.getClass();
        Handler handler = (Handler) this.primary;

        AtomicBoolean connectionClosing = (AtomicBoolean) this.secondary;
        PurchaseCallback completionCallback = (PurchaseCallback) this.tertiary;

        BillingConnection connection = (BillingConnection) this.callback;

        ArrayList pendingActions = (ArrayList) this.state;

        handler.post(new ResultTask(1, pendingActions, connectionClosing, billingResult, completionCallback, connection));
    }

    @Override
    public void onComplete() {
        Handler handler = (Handler) this.primary;
        BillingConnection connection = (BillingConnection) this.callback;
        AtomicBoolean connectionClosing = (AtomicBoolean) this.secondary;
        PurchaseCallback completionCallback = (PurchaseCallback) this.tertiary;
        // Completion is posted instead of run inline, so it queues behind any ResultTask already
        // posted to the same handler.
        handler.post(new DeferredTask(connection, connectionClosing, completionCallback, 3));
    }

    /**
     * Runs the action immediately when already on the main thread. Otherwise it posts to the
     * Handler in state, or to a new main-looper Handler when state is null. For example, a kind-8
     * instance called from a worker thread posts to its own handler.
     */
    public static final void runOnMainThread(StorageMigrationTask syncTask, Action action, ResultHandler resultHandler) {
        syncTask.getClass();
        ThreadTask runner = new ThreadTask(action, 13, resultHandler);
        if (Equality.areEqual(Thread.currentThread(), Looper.getMainLooper().getThread())) {
            runner.execute();
            return;
        }
        Handler mainHandler = (Handler) syncTask.state;
        (mainHandler != null ? mainHandler : new Handler(Looper.getMainLooper())).post(new ThreadTaskRunner(14, runner));
    }

    /**
     * Does nothing unless state holds a logger. Code and message stay null when the result or its
     * error is null, so a sync without error logs two null entries plus the elapsed time.
     */
    public static final void reportSyncPurchasesResult(StorageMigrationTask syncTask, SyncResult asyncResult, Date startedAt) {
        AnalyticsLogger logger = (AnalyticsLogger) syncTask.state;
        if (logger != null) {
            Integer responseCode = null;
            String errorMessage = null;
            if (asyncResult != null) {
                ErrorInfo error = asyncResult.error;
                if (error != null) {
                    responseCode = error.getCode();
                }
                errorMessage = error != null ? error.getMessage() : null;
            }
            // Measured from startedAt to the moment of this call, so any delay before reporting is
            // counted in response_time_millis.
            long syncDurationMillis = PurchasesLogs.between(startedAt, new Date());

            PurchaseHistoryItem[] entries = new PurchaseHistoryItem[]{
                    new PurchaseHistoryItem("error_code", responseCode),
                    new PurchaseHistoryItem("error_message", errorMessage),
                    new PurchaseHistoryItem("response_time_millis", TimeUtils.toMillis(syncDurationMillis))
            };
            Map params = CollectionUtils.mapOf(entries);
            logger.log(EventType.SYNC_PURCHASES_RESULT, ResultBuilder.build(params));
        }
    }

}
