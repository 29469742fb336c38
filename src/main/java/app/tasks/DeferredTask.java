/*
 * Runs one of several deferred jobs, picked by the kind field, after casting the payload, context
 * and callback fields to the types that job expects. Kind 0 turns purchase history records into
 * items, adds them to a map and passes the map to a callback. Kind 1 copies every stored
 * preference entry except the current one into backup storage and then flushes a sync queue. Kind
 * 2 looks up a transport backend, hands a dispatch task to the manager's guard and reports the
 * outcome to a schedule callback. Kind 3 connects a billing connection and uses a shared flag so
 * only the first party to finish completes the purchase callback. Any other kind forwards a named
 * event to a tracker when one is present.
 */
package app.tasks;

import app.core.ErrorMessage;
import app.core.LogLevel;
import androidx.datastore.preferences.protobuf.StringHelpers;
import app.core.PreferenceStore;
import app.core.PurchaseUtils;
import app.core.ScopeFactory;
import app.core.StoredEntry;

import backends.TransportBackendFactory;

import billing.BillingConnection;

import app.collections.CollectionUtils;
import collections.IterableUtils;

import dispatch.EventDispatchTask;
import store.PurchaseCallback;

import errors.ErrorResult;

import events.EventHolder;

import history.PurchaseHistoryRecord;

import app.core.LogSettings;
import app.core.PurchasesLogs;
import logs.StoreErrorMapping;
import logs.StoreErrorType;

import app.values.PurchaseHistoryItem;

import schedule.ScheduleCallback;

import scheduling.TransportManager;

import storage.BackupStorage;

import app.tracking.EventTracker;

import transport.TransportBackend;

import transportdata.TransportCallback;
import transportdata.TransportRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

/**
 * All five fields are final and run reads them without changing them. Running the same instance
 * twice repeats the same job, except that kind 3 then finds its flag already set and only logs.
 */
public final class DeferredTask implements Runnable {
    /**
     * Per kind: a TaskCallback (0); the current StoredEntry to keep out of backup, possibly null
     * (1); the TransportCallback to decorate (2); the PurchaseCallback given a Boolean (3);
     * otherwise the second argument passed to the tracker.
     */
    public final Object callback;
    /**
     * Per kind: a list of PurchaseHistoryRecord (0), a StorageHolder (1), a TransportRequest (2),
     * the AtomicBoolean completion flag (3), otherwise the event name String.
     */
    public final Object context;
    /**
     * Selects the branch in run. Values 0 to 3 pick a specific job, and every other value,
     * negative ones included, falls to the event-tracking default.
     */
    public final int kind;
    /**
     * Per kind: the LinkedHashMap that is filled and handed back (0), the StorageRequest that
     * supplies the PreferenceStore (1), the TransportManager (2), the BillingConnection (3),
     * otherwise the EventHolder.
     */
    public final Object payload;
    /**
     * Only kind 2 reads this field. Only the typed constructor sets it, and the generic
     * constructor leaves it null, so kind-2 tasks have to be built with the typed constructor.
     */
    public final ScheduleCallback scheduleCallback;

    /**
     * Builds a kind-2 task: payload is the manager, context is the request and callback is the
     * transport callback; scheduleCallback is told whether the request was scheduled.
     */
    public DeferredTask(TransportManager transportManager, TransportRequest transportRequest, ScheduleCallback scheduleCallback, TransportCallback transportCallback) {
        // Kind is fixed at 2, so run casts the fields back to manager, request and transport
        // callback in that branch.
        this.kind = 2;
        this.payload = transportManager;
        this.context = transportRequest;
        this.callback = transportCallback;
        this.scheduleCallback = scheduleCallback;
    }

    /**
     * Stores the objects without checking them. The casts in run are the only type check, so a
     * kind paired with the wrong objects fails with ClassCastException when the task runs, not
     * here.
     */
    public DeferredTask(Object payload, Object context, Object callback, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.context = context;
        this.callback = callback;
        this.scheduleCallback = null;
    }

    @Override
    public final void run() {
        // Each case ends in its own return or throw, so no case falls through into the next.
        switch (this.kind) {
            case 0: {
                // The map passed to complete is this same payload instance, with whatever
                // CollectionUtils.putAll added to it.
                LinkedHashMap map = (LinkedHashMap) this.payload;
                List list = (List) this.context;
                TaskCallback taskCallback = (TaskCallback) this.callback;
                // The capacity comes from IterableUtils.sizeOrDefault with 10 passed as the
                // default. It only presizes the list and does not cap how many items it holds.
                ArrayList items = new ArrayList(IterableUtils.sizeOrDefault(list, 10));
                Iterator it = list.iterator();
                // Records are converted in list order, one PurchaseHistoryItem each. An empty list
                // yields no items, and the callback still receives the map.
                while (it.hasNext()) {
                    PurchaseHistoryRecord purchaseHistoryRecord = (PurchaseHistoryRecord) it.next();
                    // The item name comes from the record's details, while the entry list is built
                    // by PurchaseUtils.toEntryList from the whole record.
                    String name = purchaseHistoryRecord.getDetails().getName();
                    List entries = PurchaseUtils.toEntryList(purchaseHistoryRecord);
                    items.add(new PurchaseHistoryItem(name, entries));
                }
                // Items are added only after every record is converted. An exception on any record
                // therefore leaves the map untouched by this task and the callback uncalled.
                CollectionUtils.putAll(map, items);
                taskCallback.complete(map);
                return;
            }
            case 1: {
                StorageRequest storageRequest = (StorageRequest) this.payload;
                StorageHolder storageHolder = (StorageHolder) this.context;
                StoredEntry storedEntry = (StoredEntry) this.callback;
                // The store comes from the request. Its keys come from ScopeFactory.keys, and each
                // key is then read back with get.
                PreferenceStore preferenceStore = storageRequest.store;
                Iterable keys = ScopeFactory.keys(preferenceStore);
                ArrayList stored = new ArrayList();
                // Each key is cast to String as it is iterated, so a key of any other type throws
                // ClassCastException here.
                for (String key : (Iterable<String>) keys) {
                    StoredEntry entry = preferenceStore.get(key);
                    // Keys whose get returns null are dropped, so they are neither compared nor
                    // backed up.
                    if (entry != null) {
                        stored.add(entry);
                    }
                }
                // Everything except the current entry is moved to the backup storage
                ArrayList others = new ArrayList();
                // Filtering is a separate pass over the collected entries, so every read from the
                // store finishes before anything is written to backup.
                Iterator it = stored.iterator();
                while (it.hasNext()) {
                    StoredEntry entry = (StoredEntry) it.next();
                    // Entries are matched by id only. When storedEntry is null, equals(null) is
                    // false for every entry, so all of them go to backup. Example: with ids a, b
                    // and c and current entry b, only a and c are put; with no current entry, a, b
                    // and c are put.
                    if (!entry.id.equals(storedEntry != null ? storedEntry.id : null)) {
                        others.add(entry);
                    }
                }
                // Entries are put one at a time, in the order their keys were iterated.
                BackupStorage backupStorage = storageHolder.backupStorage;
                Iterator othersIt = others.iterator();
                while (othersIt.hasNext()) {
                    backupStorage.put((StoredEntry) othersIt.next());
                }
                // The sync queue is flushed once, after all puts, even when no entry was backed
                // up.
                storageHolder.syncStorage.queue.flush();
                return;
            }
            case 2: {
                TransportManager transportManager = (TransportManager) this.payload;
                TransportRequest transportRequest = (TransportRequest) this.context;
                // The name is read before the try, so a null request throws outside the catch and
                // the schedule callback is not told.
                String backendName = transportRequest.backendName;
                TransportCallback transportCallback = (TransportCallback) this.callback;
                // The manager's static LOGGER receives both the missing-backend warning and the
                // caught-exception warning.
                Logger logger = TransportManager.LOGGER;
                try {
                    // The backend name comes straight from the request; if lookup returns null,
                    // the request is not sent.
                    TransportBackend transportBackend = transportManager.registry.lookup(backendName);
                    // When no backend is registered, a warning is logged and the schedule callback
                    // gets the error. The transport callback is never invoked on this path.
                    if (transportBackend == null) {
                        String message = "Transport backend '" + backendName + "' is not registered";
                        logger.warning(message);
                        // The exception is passed to the callback, not thrown, so run returns
                        // normally on this path.
                        this.scheduleCallback.onSchedule(new IllegalArgumentException(message));
                        return;
                    }
                    // The registered backend must also be a TransportBackendFactory; otherwise the
                    // cast throws and the catch below logs it and tells the schedule callback.
                    TransportCallback decorated = ((TransportBackendFactory) transportBackend).decorate(transportCallback);
                    // The dispatch task receives the callback returned by decorate, not the
                    // original. Success is reported only after guard.runCritical returns without
                    // throwing.
                    transportManager.guard.runCritical(new EventDispatchTask(transportManager, transportRequest, decorated, 1));
                    // If onSchedule(null) itself throws, the catch below calls onSchedule a second
                    // time with that exception.
                    this.scheduleCallback.onSchedule(null);
                    return;
                } catch (Exception e) {
                    logger.warning("Error scheduling event " + e.getMessage());
                    this.scheduleCallback.onSchedule(e);
                    return;
                }
            }
            // getAndSet(true) returns the flag's earlier value, so only the holder that first
            // flips it from false completes the callback, and any later arrival only logs. On
            // every path where this task arrives first, the callback receives Boolean.FALSE.
            case 3: {
                BillingConnection connection = (BillingConnection) this.payload;
                // This flag is the only coordination between this task and any other holder that
                // can complete the same purchase callback.
                AtomicBoolean finished = (AtomicBoolean) this.context;
                PurchaseCallback purchaseCallback = (PurchaseCallback) this.callback;
                // Becomes true when connect throws IllegalArgumentException. It decides which of
                // the two paths after the try runs.
                boolean connectFailed = false;
                // The outer try only sees throwables other than IllegalArgumentException,
                // including anything thrown while logging in the inner catch. Those are handled
                // there and then rethrown.
                try {
                    try {
                        connection.connect();
                    } catch (IllegalArgumentException e) {
                        StoreErrorType errorType = StoreErrorType.GOOGLE_ERROR;
                        // The exception is wrapped with the GOOGLE_ERROR type so its message can
                        // be logged. It is not rethrown, so control continues after the try.
                        ErrorResult errorResult = new ErrorResult(errorType, e, 1);
                        // The mapping array turns GOOGLE_ERROR's ordinal into a case label.
                        // Because the type is constant, the same branch runs every time. Labels 2,
                        // 6, 12 and 14 log at error, the rest are level-gated, and the default
                        // logs nothing.
                        switch (StoreErrorMapping.$SwitchMap$logs$StoreErrorType[errorType.ordinal()]) {
                            case 1: {
                                LogLevel level = LogLevel.DEBUG;
                                // compareTo follows enum declaration order, so the message is
                                // written only when the configured LogSettings.level is declared
                                // at or before DEBUG.
                                if (LogSettings.level.compareTo(level) <= 0) {
                                    // This block builds the tag by appending level.name() to the
                                    // prefix. The later blocks instead pass the prefix and level
                                    // to StringHelpers.levelTag.
                                    PurchasesLogs.handler.debug("[Purchases] - " + level.name(), (String) errorResult.message());
                                }
                                break;
                            }
                            case 2:
                                // Error branches skip the level check and pass null as the second
                                // argument.
                                PurchasesLogs.handler.error((String) errorResult.message(), null);
                                break;
                            case 3: {
                                LogLevel level = LogLevel.WARN;
                                if (LogSettings.level.compareTo(level) <= 0) {
                                    PurchasesLogs.handler.warn("[Purchases] - " + level.name(), (String) errorResult.message());
                                }
                                break;
                            }
                            case 4: {
                                LogLevel level = LogLevel.INFO;
                                if (LogSettings.level.compareTo(level) <= 0) {
                                    PurchasesLogs.handler.info("[Purchases] - " + level.name(), (String) errorResult.message());
                                }
                                break;
                            }
                            case 5: {
                                LogLevel level = LogLevel.DEBUG;
                                if (LogSettings.level.compareTo(level) <= 0) {
                                    PurchasesLogs.handler.debug("[Purchases] - " + level.name(), (String) errorResult.message());
                                }
                                break;
                            }
                            case 6:
                                PurchasesLogs.handler.error((String) errorResult.message(), null);
                                break;
                            case 7: {
                                LogLevel level = LogLevel.INFO;
                                if (LogSettings.level.compareTo(level) <= 0) {
                                    PurchasesLogs.handler.info("[Purchases] - " + level.name(), (String) errorResult.message());
                                }
                                break;
                            }
                            case 8: {
                                LogLevel level = LogLevel.DEBUG;
                                if (LogSettings.level.compareTo(level) <= 0) {
                                    PurchasesLogs.handler.debug("[Purchases] - " + level.name(), (String) errorResult.message());
                                }
                                break;
                            }
                            case 9: {
                                LogLevel level = LogLevel.DEBUG;
                                if (LogSettings.level.compareTo(level) <= 0) {
                                    PurchasesLogs.handler.debug("[Purchases] - " + level.name(), (String) errorResult.message());
                                }
                                break;
                            }
                            case 10: {
                                LogLevel level = LogLevel.WARN;
                                if (LogSettings.level.compareTo(level) <= 0) {
                                    PurchasesLogs.handler.warn("[Purchases] - " + level.name(), (String) errorResult.message());
                                }
                                break;
                            }
                            case 11: {
                                LogLevel level = LogLevel.WARN;
                                if (LogSettings.level.compareTo(level) <= 0) {
                                    PurchasesLogs.handler.warn("[Purchases] - " + level.name(), (String) errorResult.message());
                                }
                                break;
                            }
                            case 12:
                                PurchasesLogs.handler.error((String) errorResult.message(), null);
                                break;
                            case 13: {
                                LogLevel level = LogLevel.WARN;
                                if (LogSettings.level.compareTo(level) <= 0) {
                                    PurchasesLogs.handler.warn("[Purchases] - " + level.name(), (String) errorResult.message());
                                }
                                break;
                            }
                            case 14:
                                PurchasesLogs.handler.error((String) errorResult.message(), null);
                                break;
                            default:
                                break;
                        }
                        // Set only after logging, so the code after the try knows connect failed
                        // even though no exception escaped.
                        connectFailed = true;
                    }
                } catch (Throwable t) {
                    // Only the first completion notifies the callback; later ones are logged
                    if (finished.getAndSet(true)) {
                        StoreErrorType errorType = StoreErrorType.GOOGLE_ERROR;
                        // Code 3 marks this thrown-exception path. The after-connect paths below
                        // use codes 1 and 2.
                        ErrorMessage errorMessage = new ErrorMessage(errorType, 3);
                        switch (StoreErrorMapping.$SwitchMap$logs$StoreErrorType[errorType.ordinal()]) {
                            case 1: {
                                LogLevel level = LogLevel.DEBUG;
                                if (LogSettings.level.compareTo(level) <= 0) {
                                    // The tag comes from StringHelpers.levelTag with the prefix
                                    // and level, and the gate works as in the earlier block.
                                    PurchasesLogs.handler.debug(StringHelpers.levelTag(level,
                                            new StringBuilder("[Purchases] - ")), (String) errorMessage.message());
                                }
                                break;
                            }
                            case 2:
                                PurchasesLogs.handler.error((String) errorMessage.message(), null);
                                break;
                            case 3: {
                                LogLevel level = LogLevel.WARN;
                                if (LogSettings.level.compareTo(level) <= 0) {
                                    PurchasesLogs.handler.warn(StringHelpers.levelTag(level,
                                            new StringBuilder("[Purchases] - ")), (String) errorMessage.message());
                                }
                                break;
                            }
                            case 4: {
                                LogLevel level = LogLevel.INFO;
                                if (LogSettings.level.compareTo(level) <= 0) {
                                    PurchasesLogs.handler.info(StringHelpers.levelTag(level,
                                            new StringBuilder("[Purchases] - ")), (String) errorMessage.message());
                                }
                                break;
                            }
                            case 5: {
                                LogLevel level = LogLevel.DEBUG;
                                if (LogSettings.level.compareTo(level) <= 0) {
                                    PurchasesLogs.handler.debug(StringHelpers.levelTag(level,
                                            new StringBuilder("[Purchases] - ")), (String) errorMessage.message());
                                }
                                break;
                            }
                            case 6:
                                PurchasesLogs.handler.error((String) errorMessage.message(), null);
                                break;
                            case 7: {
                                LogLevel level = LogLevel.INFO;
                                if (LogSettings.level.compareTo(level) <= 0) {
                                    PurchasesLogs.handler.info(StringHelpers.levelTag(level,
                                            new StringBuilder("[Purchases] - ")), (String) errorMessage.message());
                                }
                                break;
                            }
                            case 8: {
                                LogLevel level = LogLevel.DEBUG;
                                if (LogSettings.level.compareTo(level) <= 0) {
                                    PurchasesLogs.handler.debug(StringHelpers.levelTag(level,
                                            new StringBuilder("[Purchases] - ")), (String) errorMessage.message());
                                }
                                break;
                            }
                            case 9: {
                                LogLevel level = LogLevel.DEBUG;
                                if (LogSettings.level.compareTo(level) <= 0) {
                                    PurchasesLogs.handler.debug(StringHelpers.levelTag(level,
                                            new StringBuilder("[Purchases] - ")), (String) errorMessage.message());
                                }
                                break;
                            }
                            case 10: {
                                LogLevel level = LogLevel.WARN;
                                if (LogSettings.level.compareTo(level) <= 0) {
                                    PurchasesLogs.handler.warn(StringHelpers.levelTag(level,
                                            new StringBuilder("[Purchases] - ")), (String) errorMessage.message());
                                }
                                break;
                            }
                            case 11: {
                                LogLevel level = LogLevel.WARN;
                                if (LogSettings.level.compareTo(level) <= 0) {
                                    PurchasesLogs.handler.warn(StringHelpers.levelTag(level,
                                            new StringBuilder("[Purchases] - ")), (String) errorMessage.message());
                                }
                                break;
                            }
                            case 12:
                                PurchasesLogs.handler.error((String) errorMessage.message(), null);
                                break;
                            case 13: {
                                LogLevel level = LogLevel.WARN;
                                if (LogSettings.level.compareTo(level) <= 0) {
                                    PurchasesLogs.handler.warn(StringHelpers.levelTag(level,
                                            new StringBuilder("[Purchases] - ")), (String) errorMessage.message());
                                }
                                break;
                            }
                            case 14:
                                PurchasesLogs.handler.error((String) errorMessage.message(), null);
                                break;
                            default:
                                break;
                        }
                    } else {
                        // A first arrival completes the callback with FALSE before rethrowing, so
                        // the callback is still completed when connect throws something other than
                        // IllegalArgumentException.
                        purchaseCallback.complete(Boolean.FALSE);
                    }
                    // The throwable is rethrown after the flag is set and the callback handled, so
                    // it propagates out of run to whatever executes the task.
                    throw t;
                }
                // This branch is the normal-return case of connect. The other branch below handles
                // the IllegalArgumentException that the inner catch absorbed.
                if (!connectFailed) {
                    // If someone else has already set the flag, this path logs with code 1 and
                    // leaves the callback alone.
                    if (finished.getAndSet(true)) {
                        StoreErrorType errorType = StoreErrorType.GOOGLE_ERROR;
                        ErrorMessage errorMessage = new ErrorMessage(errorType, 1);
                        switch (StoreErrorMapping.$SwitchMap$logs$StoreErrorType[errorType.ordinal()]) {
                            case 1: {
                                LogLevel level = LogLevel.DEBUG;
                                if (LogSettings.level.compareTo(level) <= 0) {
                                    PurchasesLogs.handler.debug(StringHelpers.levelTag(level,
                                            new StringBuilder("[Purchases] - ")), (String) errorMessage.message());
                                }
                                break;
                            }
                            case 2:
                                PurchasesLogs.handler.error((String) errorMessage.message(), null);
                                break;
                            case 3: {
                                LogLevel level = LogLevel.WARN;
                                if (LogSettings.level.compareTo(level) <= 0) {
                                    PurchasesLogs.handler.warn(StringHelpers.levelTag(level,
                                            new StringBuilder("[Purchases] - ")), (String) errorMessage.message());
                                }
                                break;
                            }
                            case 4: {
                                LogLevel level = LogLevel.INFO;
                                if (LogSettings.level.compareTo(level) <= 0) {
                                    PurchasesLogs.handler.info(StringHelpers.levelTag(level,
                                            new StringBuilder("[Purchases] - ")), (String) errorMessage.message());
                                }
                                break;
                            }
                            case 5: {
                                LogLevel level = LogLevel.DEBUG;
                                if (LogSettings.level.compareTo(level) <= 0) {
                                    PurchasesLogs.handler.debug(StringHelpers.levelTag(level,
                                            new StringBuilder("[Purchases] - ")), (String) errorMessage.message());
                                }
                                break;
                            }
                            case 6:
                                PurchasesLogs.handler.error((String) errorMessage.message(), null);
                                break;
                            case 7: {
                                LogLevel level = LogLevel.INFO;
                                if (LogSettings.level.compareTo(level) <= 0) {
                                    PurchasesLogs.handler.info(StringHelpers.levelTag(level,
                                            new StringBuilder("[Purchases] - ")), (String) errorMessage.message());
                                }
                                break;
                            }
                            case 8: {
                                LogLevel level = LogLevel.DEBUG;
                                if (LogSettings.level.compareTo(level) <= 0) {
                                    PurchasesLogs.handler.debug(StringHelpers.levelTag(level,
                                            new StringBuilder("[Purchases] - ")), (String) errorMessage.message());
                                }
                                break;
                            }
                            case 9: {
                                LogLevel level = LogLevel.DEBUG;
                                if (LogSettings.level.compareTo(level) <= 0) {
                                    PurchasesLogs.handler.debug(StringHelpers.levelTag(level,
                                            new StringBuilder("[Purchases] - ")), (String) errorMessage.message());
                                }
                                break;
                            }
                            case 10: {
                                LogLevel level = LogLevel.WARN;
                                if (LogSettings.level.compareTo(level) <= 0) {
                                    PurchasesLogs.handler.warn(StringHelpers.levelTag(level,
                                            new StringBuilder("[Purchases] - ")), (String) errorMessage.message());
                                }
                                break;
                            }
                            case 11: {
                                LogLevel level = LogLevel.WARN;
                                if (LogSettings.level.compareTo(level) <= 0) {
                                    PurchasesLogs.handler.warn(StringHelpers.levelTag(level,
                                            new StringBuilder("[Purchases] - ")), (String) errorMessage.message());
                                }
                                break;
                            }
                            case 12:
                                PurchasesLogs.handler.error((String) errorMessage.message(), null);
                                break;
                            case 13: {
                                LogLevel level = LogLevel.WARN;
                                if (LogSettings.level.compareTo(level) <= 0) {
                                    PurchasesLogs.handler.warn(StringHelpers.levelTag(level,
                                            new StringBuilder("[Purchases] - ")), (String) errorMessage.message());
                                }
                                break;
                            }
                            case 14:
                                PurchasesLogs.handler.error((String) errorMessage.message(), null);
                                break;
                            default:
                                break;
                        }
                        return;
                    }
                    // This task flipped the flag first, so it completes the callback, passing
                    // FALSE here as on the other first-arrival paths.
                    purchaseCallback.complete(Boolean.FALSE);
                    return;
                }
                // connect failed with IllegalArgumentException. A first arrival completes with
                // FALSE, and a later one logs with code 2.
                if (!finished.getAndSet(true)) {
                    purchaseCallback.complete(Boolean.FALSE);
                    return;
                }
                StoreErrorType errorType = StoreErrorType.GOOGLE_ERROR;
                // Code 2 separates the failed-connect, already-finished case in the log from codes
                // 1 and 3.
                ErrorMessage errorMessage = new ErrorMessage(errorType, 2);
                // Uses the same label-to-level mapping and the same gating as the other
                // GOOGLE_ERROR blocks.
                switch (StoreErrorMapping.$SwitchMap$logs$StoreErrorType[errorType.ordinal()]) {
                    case 1: {
                        LogLevel level = LogLevel.DEBUG;
                        if (LogSettings.level.compareTo(level) <= 0) {
                            PurchasesLogs.handler.debug(StringHelpers.levelTag(level,
                                    new StringBuilder("[Purchases] - ")), (String) errorMessage.message());
                        }
                        break;
                    }
                    case 2:
                        PurchasesLogs.handler.error((String) errorMessage.message(), null);
                        break;
                    case 3: {
                        LogLevel level = LogLevel.WARN;
                        if (LogSettings.level.compareTo(level) <= 0) {
                            PurchasesLogs.handler.warn(StringHelpers.levelTag(level,
                                    new StringBuilder("[Purchases] - ")), (String) errorMessage.message());
                        }
                        break;
                    }
                    case 4: {
                        LogLevel level = LogLevel.INFO;
                        if (LogSettings.level.compareTo(level) <= 0) {
                            PurchasesLogs.handler.info(StringHelpers.levelTag(level,
                                    new StringBuilder("[Purchases] - ")), (String) errorMessage.message());
                        }
                        break;
                    }
                    case 5: {
                        LogLevel level = LogLevel.DEBUG;
                        if (LogSettings.level.compareTo(level) <= 0) {
                            PurchasesLogs.handler.debug(StringHelpers.levelTag(level,
                                    new StringBuilder("[Purchases] - ")), (String) errorMessage.message());
                        }
                        break;
                    }
                    case 6:
                        PurchasesLogs.handler.error((String) errorMessage.message(), null);
                        break;
                    case 7: {
                        LogLevel level = LogLevel.INFO;
                        if (LogSettings.level.compareTo(level) <= 0) {
                            PurchasesLogs.handler.info(StringHelpers.levelTag(level,
                                    new StringBuilder("[Purchases] - ")), (String) errorMessage.message());
                        }
                        break;
                    }
                    case 8: {
                        LogLevel level = LogLevel.DEBUG;
                        if (LogSettings.level.compareTo(level) <= 0) {
                            PurchasesLogs.handler.debug(StringHelpers.levelTag(level,
                                    new StringBuilder("[Purchases] - ")), (String) errorMessage.message());
                        }
                        break;
                    }
                    case 9: {
                        LogLevel level = LogLevel.DEBUG;
                        if (LogSettings.level.compareTo(level) <= 0) {
                            PurchasesLogs.handler.debug(StringHelpers.levelTag(level,
                                    new StringBuilder("[Purchases] - ")), (String) errorMessage.message());
                        }
                        break;
                    }
                    case 10: {
                        LogLevel level = LogLevel.WARN;
                        if (LogSettings.level.compareTo(level) <= 0) {
                            PurchasesLogs.handler.warn(StringHelpers.levelTag(level,
                                    new StringBuilder("[Purchases] - ")), (String) errorMessage.message());
                        }
                        break;
                    }
                    case 11: {
                        LogLevel level = LogLevel.WARN;
                        if (LogSettings.level.compareTo(level) <= 0) {
                            PurchasesLogs.handler.warn(StringHelpers.levelTag(level,
                                    new StringBuilder("[Purchases] - ")), (String) errorMessage.message());
                        }
                        break;
                    }
                    case 12:
                        PurchasesLogs.handler.error((String) errorMessage.message(), null);
                        break;
                    case 13: {
                        LogLevel level = LogLevel.WARN;
                        if (LogSettings.level.compareTo(level) <= 0) {
                            PurchasesLogs.handler.warn(StringHelpers.levelTag(level,
                                    new StringBuilder("[Purchases] - ")), (String) errorMessage.message());
                        }
                        break;
                    }
                    case 14:
                        PurchasesLogs.handler.error((String) errorMessage.message(), null);
                        break;
                    default:
                        break;
                }
                return;
            }
            // Reached for every kind other than 0 to 3.
            default: {
                EventHolder eventHolder = (EventHolder) this.payload;
                String name = (String) this.context;
                // The tracker is read from the holder when the task runs, not when it is built, so
                // a tracker set after construction is still used.
                EventTracker eventTracker = eventHolder.tracker;
                // With no tracker the event is dropped without any log, and the task returns
                // normally.
                if (eventTracker != null) {
                    // The callback field is passed unchanged as the second argument, with null as
                    // the third.
                    eventTracker.track(name, this.callback, null);
                }
                return;
            }
        }
    }
}
