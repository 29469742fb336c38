/*
 * A Runnable whose type picks one job from a switch. The jobs are billing timeouts that record and
 * deliver a timeout outcome, a watchdog that cancels an overdue Future, delivery of task
 * completion, failure and success to listeners under their lock, typeface and value handoffs, a
 * loop that drains a bounded dispatcher's queue, and the connection and sign-in results of an API
 * client. The target and payload fields mean something different per type. Connection handling
 * (type 14) and the sign-in result (default) share a CallbackHolder, and whichever arrives second
 * obtains the service with the stored accessor and scopes.
 */
package billing;

import android.graphics.Typeface;
import android.os.IBinder;
import android.os.IInterface;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.Set;
import java.util.concurrent.Future;

import api.ApiClient;
import apimanager.ApiKey;
import apimanager.ApiManager;
import apimanager.ClientConnection;
import apimanager.SignInCoordinator;
import async.PendingTask;
import channel.TypefaceTarget;
import common.AccountAccessor;
import common.AccountAccessorProxy;
import common.AccountResolution;
import common.Checks;
import connection.ConnectionStatus;
import coroutines.DispatchFailure;
import coroutines.DispatcherBase;
import coroutines.EventLoopDispatcher;
import coroutines.ExceptionHandling;
import coroutines.ResumableTask;
import dispatch.BoundedDispatcher;
import dispatch.DispatchSupport;
import kotlin.coroutines.EmptyCoroutineContext;
import signin.SignInResponse;
import store.ProductDetailsListener;
import store.PurchaseCallback;
import store.QueryCallback;
import tasks.CompletionListener;
import tasks.FailureListener;
import tasks.ListenerEntry;
import tasks.SuccessListener;
import widget.FontApplier;

public final class TaskRunnable implements Runnable {
    /**
     * Any value other than 0 to 14 runs the sign-in branch under default.
     */
    public final int type;
    /**
     * Not final because the queue loop of type 13 replaces it with each next task.
     */
    public Object target;
    public final Object payload;

    public TaskRunnable(final Object target, final int type, final Object payload) {
        this.type = type;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Same as the other constructor with payload and target in a different order; marker is not
     * stored.
     */
    public TaskRunnable(final Object payload, final Object target, final int type, final boolean marker) {
        this.type = type;
        this.payload = payload;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (type) {
            // Types 0, 2, 4 and 5 follow one pattern: record the timeout outcome through
            // reportResult with 24 and an operation code (3, 13, 7 or 9), then hand it to the
            // waiting callback.
            case 0: {
                final BillingCore client = (BillingCore) target;
                final PurchaseCallback callback = (PurchaseCallback) payload;
                final BillingOutcome outcome = BillingResults.timeout;
                client.reportResult(24, 3, outcome);
                callback.onAcknowledged(outcome);
                return;
            }
            case 1: {
                final BillingCore client = (BillingCore) target;
                final BillingOutcome outcome = (BillingOutcome) payload;
                // The listener is read through broadcasts at delivery time; with no listener set,
                // the outcome is only logged and dropped. The listener receives a null purchase
                // list.
                final PurchasesListener listener = (PurchasesListener) client.broadcasts.target;
                final CallbackHolder broadcasts = client.broadcasts;
                if (listener == null) {
                    com.google.android.gms.internal.play_billing.x_2.h("BillingClient",
                            "No valid listener is set in BroadcastManager");
                    return;
                }
                ((PurchasesListener) broadcasts.target).onUpdated(outcome, null);
                return;
            }
            case 2: {
                final BillingCore client = (BillingCore) target;
                final QueryCallback callback = (QueryCallback) payload;
                final BillingOutcome outcome = BillingResults.timeout;
                client.reportResult(24, 13, outcome);
                callback.onResult(outcome, null);
                return;
            }
            case 3: {
                final Future future = (Future) target;
                // Watchdog for a Future: once it has finished or was cancelled nothing happens;
                // otherwise it is cancelled with interruption, a warning is logged and the
                // optional onTimeout runnable runs.
                if (future.isDone()) {
                    return;
                } else {
                    if (future.isCancelled()) {
                        return;
                    } else {
                        final Runnable onTimeout = (Runnable) payload;
                        future.cancel(true);
                        com.google.android.gms.internal.play_billing.x_2.h("BillingClient",
                                "Async task is taking too long, cancel it!");
                        if (onTimeout == null) {
                            return;
                        }
                        onTimeout.run();
                        return;
                    }
                }
            }
            case 4: {
                final BillingCore client = (BillingCore) target;
                final ProductDetailsListener listener = (ProductDetailsListener) payload;
                final BillingOutcome outcome = BillingResults.timeout;
                client.reportResult(24, 7, outcome);
                listener.onProductDetails(outcome, new ProductQueryResult(
                        com.google.android.gms.internal.play_billing.z_2.e,
                        com.google.android.gms.internal.play_billing.z_2.e));
                return;
            }
            case 5: {
                final BillingCore client = (BillingCore) target;
                final PurchasesReceiver receiver = (PurchasesReceiver) payload;
                final BillingOutcome outcome = BillingResults.timeout;
                client.reportResult(24, 9, outcome);
                receiver.onPurchases(outcome, com.google.android.gms.internal.play_billing.z_2.e);
                return;
            }
            case 6:
                // The reference may already be cleared, in which case applyTypeface gets null and
                // does nothing.
                TaskRunnable.applyTypeface(((WeakReference) target).get(), payload);
                return;
            case 7: {
                final ListenerEntry entry = (ListenerEntry) payload;
                // The listener is read and called while holding the entry's lock, so code
                // synchronized on that lock cannot change the entry during the call.
                synchronized (entry.lock) {
                    final CompletionListener listener = (CompletionListener) entry.listener;
                    listener.onComplete((PendingTask) target);
                    return;
                }
            }
            case 8: {
                final ListenerEntry entry = (ListenerEntry) payload;
                synchronized (entry.lock) {
                    final FailureListener listener = (FailureListener) entry.listener;
                    final PendingTask task = (PendingTask) target;
                    final Exception failure;
                    // Locks are taken entry first, then task; code that takes both must keep that
                    // order. The stored error must be non-null before onFailure runs.
                    synchronized (task.lock) {
                        failure = (Exception) task.error;
                    }
                    Checks.notNull(failure);
                    listener.onFailure(failure);
                    return;
                }
            }
            case 9: {
                final ListenerEntry entry = (ListenerEntry) payload;
                synchronized (entry.lock) {
                    final SuccessListener listener = (SuccessListener) entry.listener;
                    final PendingTask task = (PendingTask) target;
                    listener.onSuccess(task.result());
                    return;
                }
            }
            case 10: {
                ((ResumableTask) payload).resumeOn((EventLoopDispatcher) target);
                return;
            }
            case 11: {
                final TypefaceTarget holder = (TypefaceTarget) target;
                final Typeface typeface = (Typeface) payload;
                ((TypefaceReceiver) holder.receiver).onTypeface(typeface);
                return;
            }
            case 12: {
                ((ValueConsumer) target).accept(payload);
                return;
            }
            case 13: {
                runQueuedTasks();
                return;
            }
            case 14: {
                final ConnectionStatus status = (ConnectionStatus) target;
                final CallbackHolder callbacks = (CallbackHolder) payload;
                final ApiClient client = (ApiClient) callbacks.client;
                // Without a registered connection for this key, the result is dropped.
                final ClientConnection connection =
                        (ClientConnection) ((ApiManager) callbacks.owner).connections.get((ApiKey) callbacks.target);
                if (connection == null) {
                    return;
                }
                // Code 0 marks the client connected. A client that needs sign-in obtains its
                // service only if the sign-in branch has already stored an accessor; otherwise it
                // uses the default scopes, and a SecurityException disconnects it and fails the
                // connection with status 10. Any other code is passed to the connection as its
                // failure.
                if (status.code == 0) {
                    callbacks.connected = true;
                    if (client.needsSignIn()) {
                        if (callbacks.connected) {
                            final AccountAccessor accessor = (AccountAccessor) callbacks.accessor;
                            if (accessor != null) {
                                client.obtainService(accessor, (Set) callbacks.scopes);
                            }
                        }
                    } else {
                        try {
                            client.obtainService(null, client.defaultScopes());
                        } catch (SecurityException e) {
                            Log.e("GoogleApiManager", "Failed to get service from broker. ", e);
                            client.disconnect("Failed to get service from broker.");
                            connection.onFailed(new ConnectionStatus(10, null, null), null);
                        }
                    }
                } else {
                    connection.onFailed(status, null);
                }
                return;
            }
            default: {
                final SignInCoordinator coordinator = (SignInCoordinator) payload;
                final SignInResponse response = (SignInResponse) target;
                // A failed sign-in or a failed account resolution is reported and the sign-in
                // client disconnected; the resolution must be non-null once sign-in succeeds.
                final ConnectionStatus status = response.status;
                if (status.code != 0) {
                    coordinator.callbacks.reportFailure(status);
                    coordinator.signInClient.disconnect();
                    return;
                }
                final AccountResolution resolution = response.resolution;
                Checks.notNull(resolution);
                final ConnectionStatus resolveStatus = resolution.status;
                if (resolveStatus.code != 0) {
                    Log.wtf("SignInCoordinator",
                            "Sign-in succeeded with resolve account failure: ".concat(String.valueOf(resolveStatus)),
                            new Exception());
                    coordinator.callbacks.reportFailure(resolveStatus);
                    coordinator.signInClient.disconnect();
                    return;
                }
                final CallbackHolder callbacks = coordinator.callbacks;
                final IBinder binder = resolution.accessorBinder;
                final AccountAccessor accessor;
                // queryLocalInterface returns the in-process implementation when the binder lives
                // in the same process; otherwise calls go through a proxy wrapping the binder.
                if (binder == null) {
                    accessor = null;
                } else {
                    final IInterface local = binder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                    if (local instanceof AccountAccessor) {
                        accessor = (AccountAccessor) local;
                    } else {
                        accessor = new AccountAccessorProxy(binder);
                    }
                }
                final Set scopes = coordinator.scopes;
                // A missing accessor or missing scopes report status 4. Otherwise both are stored,
                // and the service is obtained now only if the connection has already succeeded; if
                // not, type 14 uses them when it does.
                if (accessor == null || scopes == null) {
                    Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", new Exception());
                    callbacks.reportFailure(new ConnectionStatus(4, null, null));
                } else {
                    callbacks.accessor = accessor;
                    callbacks.scopes = scopes;
                    if (callbacks.connected) {
                        ((ApiClient) callbacks.client).obtainService(accessor, scopes);
                    }
                }
                // Every path of this branch ends by disconnecting the sign-in client.
                coordinator.signInClient.disconnect();
                return;
            }
        }
    }

    /**
     * Runs target, then keeps pulling tasks from the bounded dispatcher until nextTask returns
     * null. A throw from a task is passed to ExceptionHandling and does not stop the loop. The
     * counter is never reset, so tasks 1 to 15 skip the needsDispatch check, while task 16 and
     * every later task trigger it.
     */
    private void runQueuedTasks() {
        try {
            int runs = 0;
            while (true) {
                try {
                    ((Runnable) target).run();
                } catch (Throwable e) {
                    ExceptionHandling.handle(e, EmptyCoroutineContext.INSTANCE);
                }
                final Runnable next = ((BoundedDispatcher) payload).nextTask();
                if (next == null) {
                    return;
                }
                // When the loop yields by re-dispatching itself, the resumed run starts with this
                // task.
                target = next;
                // after 16 tasks in a row, hand the worker back if the underlying dispatcher asks for it
                if (++runs < 16) {
                    continue;
                }
                final BoundedDispatcher dispatcher = (BoundedDispatcher) payload;
                final DispatcherBase inner = dispatcher.inner;
                final boolean needsDispatch;
                try {
                    needsDispatch = inner.needsDispatch(dispatcher);
                } catch (Throwable e) {
                    // A failure inside needsDispatch is wrapped with both dispatchers and reaches
                    // the outer catch.
                    throw new DispatchFailure(e, inner, dispatcher);
                }
                if (!needsDispatch) {
                    continue;
                }
                // Hands this same runnable to the inner dispatcher and returns; here the worker
                // count is changed only on the failure path below.
                DispatchSupport.dispatch(inner, dispatcher, this);
                return;
            }
        } catch (Throwable e) {
            // Any throwable escaping the loop, including DispatchFailure, lowers the running
            // worker count under workerLock and is then rethrown unchanged.
            final BoundedDispatcher dispatcher = (BoundedDispatcher) payload;
            synchronized (dispatcher.workerLock) {
                BoundedDispatcher.runningWorkers.decrementAndGet(dispatcher);
            }
            throw TaskRunnable.<RuntimeException>sneakyThrow(e);
        }
    }

    /**
     * The applier may be gone (null); otherwise the typeface is set on its text view and
     * remembered only while applyPending is true.
     */
    private static void applyTypeface(final Object reference, final Object font) {
        final FontApplier applier = (FontApplier) reference;
        if (applier != null) {
            final Typeface typeface = (Typeface) font;
            if (applier.applyPending) {
                applier.textView.setTypeface(typeface);
                applier.typeface = typeface;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
