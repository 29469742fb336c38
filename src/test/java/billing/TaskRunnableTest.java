/*
 * Drives TaskRunnable, built from a target, an integer type and a payload, and CallbackTask
 * through fakes under Robolectric, checking every outcome and its order in the one got list. Work
 * posted to the main looper stays queued until shadowOf(...).idle() runs it, so some tests assert
 * both before and after idling. The later tests share one ApiManager, Client, ClientConnection and
 * CallbackHolder. The run helper registers the connection under the holder's key before each task.
 */
package billing;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.*;
import android.widget.TextView;
import api.ApiClient;
import apimanager.*;
import async.PendingTask;
import channel.ChannelResult;
import channel.TypefaceTarget;
import common.*;
import connection.ConnectionStatus;
import coroutines.*;
import dispatch.BoundedDispatcher;
import java.lang.ref.WeakReference;
import java.util.*;
import java.util.concurrent.FutureTask;
import kotlin.Unit;
import kotlin.coroutines.*;
import kotlinx.coroutines.CancellableContinuationImpl;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import setup.PluginHost;
import signin.SignInResponse;
import tasks.*;
import util.ValuePair;
import widget.FontApplier;
import work.LoadTask;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnableTest {
    /**
     * JUnit builds a new instance for each test, so this list starts empty every time.
     */
    private final List<Object> got = new ArrayList<>();
    /**
     * Posts through this handler wait in the paused main looper until a test idles it.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    @Test
    public void initCallAnswersErrorsOrStartsASession() {
        ChannelResult result = new ChannelResult() {
            public void success(Object value) { got.add(value); }
            public void error(String code, String message, Object details) { got.add(code + ": " + message); }
        };
        PluginHost host = new PluginHost(RuntimeEnvironment.getApplication());
        // Null arguments here and a non-map argument next are both rejected at once through
        // error().
        new CallbackTask(host, new ValuePair("init", null), result).run();
        new CallbackTask(host, new ValuePair("init", "x"), result).run();
        // A host with no context fails with INIT_FAILED even though the arguments are a valid map.
        new CallbackTask(new PluginHost(null), new ValuePair("init", Map.of()), result).run();
        // A valid call's success value is its options map; the following call, with no options
        // key, answers an empty map.
        new CallbackTask(host, new ValuePair("init", Map.of("options", Map.of("debug", true))), result).run();
        new CallbackTask(host, new ValuePair("init", Map.of()), result).run();
        // Only the three errors have arrived; the two successes were posted to the main looper and
        // come after the idle below.
        assertEquals(3, got.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList("Exception encountered: Method call arguments are null",
                "Exception encountered: Method call arguments must be a Map",
                "INIT_FAILED: Plugin is not attached to an Android context", Map.of("debug", true), Map.of()), got);
    }

    @Test
    public void loadResultIsPostedToTheConsumer() {
        // The second load throws; the assertion below shows it is delivered as a null result, not
        // propagated.
        for (LoadTask load : new LoadTask[] {() -> "font", () -> { throw new IllegalStateException(); }}) {
            CallbackTask task = new CallbackTask();
            task.target = load;
            task.channel = (ValueConsumer) got::add;
            // data is the handler the result is posted through, which is why nothing arrives
            // before the looper idles.
            task.data = main;
            task.run();
        }
        assertEquals(0, got.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList("font", null), got);
    }

    @Test
    public void watchdogCancelsOnlyRunningFutures() {
        FutureTask<Object> running = new FutureTask<>(() -> null);
        // The first run cancels the future, which is not yet done, and calls the timeout action;
        // the second finds it cancelled and does nothing, leaving one entry.
        for (int i = 0; i < 2; i++) new TaskRunnable(running, 3, (Runnable) () -> got.add("timeout")).run();
        assertEquals(asList(true, "timeout"), asList(running.isCancelled(), got.get(0)));
        assertEquals(1, got.size());
    }

    @Test
    public void typefaceGoesToPendingApplierOrTarget() {
        FontApplier applier = new FontApplier(new TextView(RuntimeEnvironment.getApplication()));
        new TaskRunnable(new WeakReference<>(applier), 6, Typeface.MONOSPACE).run();
        // With applyPending cleared, the SERIF run leaves the view on the MONOSPACE put there by
        // the first run.
        applier.applyPending = false;
        new TaskRunnable(new WeakReference<>(applier), 6, Typeface.SERIF).run();
        assertSame(Typeface.MONOSPACE, applier.textView.getTypeface());
        // Type 11 hands the typeface to the target's receiver instead of a view.
        new TaskRunnable(new TypefaceTarget((TypefaceReceiver) got::add), 11, Typeface.SERIF).run();
        assertEquals(asList(Typeface.SERIF), got);
    }

    @Test
    public void pendingTaskListenersGetItsOutcome() {
        PendingTask task = new PendingTask();
        // Both value and error are set so each listener type shows its own part: completion gets
        // the task, failure the error, success the value.
        task.value = "done";
        task.error = new IllegalStateException("failed");
        new TaskRunnable(task, 7, new ListenerEntry((CompletionListener) got::add)).run();
        new TaskRunnable(task, 8, new ListenerEntry((FailureListener) got::add)).run();
        new TaskRunnable(task, 9, new ListenerEntry((SuccessListener) got::add)).run();
        assertEquals(asList(task, task.error, "done"), got);
    }

    @Test
    public void suspendedTaskResumesOnEventLoop() {
        CancellableContinuationImpl<Unit> continuation = new CancellableContinuationImpl<>(new Continuation<Unit>() {
            public CoroutineContext getContext() { return EmptyCoroutineContext.INSTANCE; }
            public void resumeWith(Object value) { got.add(value); }
        }, 1);
        // initCancellability and then getResult before any resume put the continuation in the
        // suspended state, so the resume below reaches resumeWith.
        continuation.initCancellability();
        continuation.getResult();
        new TaskRunnable(new EventLoopDispatcher(main), 10, new ResumableTask(continuation)).run();
        // Unit arrives without idling the looper, so the resume happened inside run() itself.
        assertEquals(asList(Unit.INSTANCE), got);
    }

    @Test
    public void boundedWorkerRunsQueueHandsBackAfter16AndFreesSlotOnDeath() {
        List<Runnable> handed = new ArrayList<>();
        boolean[] failDispatch = {false};
        // Parallelism 1 allows one worker; blocks handed to the inner dispatcher are only
        // recorded, so the test runs them by hand.
        BoundedDispatcher dispatcher = new BoundedDispatcher(new DispatcherBase() {
            public void dispatch(CoroutineContext context, Runnable block) { handed.add(block); }
            public boolean isDispatchNeeded(CoroutineContext context) {
                if (failDispatch[0]) throw new IllegalStateException("inner");
                return true;
            }
        }, 1);
        for (int i = 0; i < 20; i++) {
            int n = i;
            dispatcher.dispatch(EmptyCoroutineContext.INSTANCE, () -> {
                if (got.add(n) && n == 1) throw new IllegalArgumentException("task");
            });
        }
        // Task 1's exception reaches the thread's uncaught handler and the worker goes on, so its
        // message lands between 1 and 2.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> got.add(e.getMessage()));
        handed.get(0).run();
        Thread.currentThread().setUncaughtExceptionHandler(null);
        assertEquals(asList(0, 1, "task", 2), got.subList(0, 4));
        // Tasks 0 to 15 plus the one message make 17: after 16 tasks the worker hands itself back
        // through the inner dispatcher, the next entry in handed.
        assertEquals(17, got.size());
        handed.get(1).run();
        // That worker runs 16 to 19, giving 21 entries, then finds the queue empty and frees its
        // slot.
        assertEquals(asList(21, 0), asList(got.size(), BoundedDispatcher.runningWorkers.get(dispatcher)));
        failDispatch[0] = true;
        // Seventeen is one more than a worker runs per turn, forcing a hand-back; these dispatches
        // pass although isDispatchNeeded now throws.
        for (int i = 0; i < 17; i++) dispatcher.dispatch(EmptyCoroutineContext.INSTANCE, () -> { });
        // The hand-back calls isDispatchNeeded, whose exception comes out as DispatchFailure, and
        // the slot is still freed.
        assertThrows(DispatchFailure.class, handed.get(2)::run);
        assertEquals(0, BoundedDispatcher.runningWorkers.get(dispatcher));
    }

    /**
     * signIn sets needsSignIn, refuse makes obtainService throw, and every service request and
     * disconnect is recorded.
     */
    private final class Client implements ApiClient {
        boolean signIn, refuse;
        public boolean needsSignIn() { return signIn; }
        public Set defaultScopes() { return Set.of("default"); }
        public void obtainService(AccountAccessor accessor, Set scopes) {
            if (refuse) throw new SecurityException("refused");
            got.add(asList(accessor, scopes));
        }
        public void disconnect(String reason) { got.add(reason); }
        public void disconnect() { got.add("disconnected"); }
    }

    private final ApiManager manager = new ApiManager();
    private final Client client = new Client();
    private final ClientConnection connection = new ClientConnection(client);
    private final CallbackHolder callbacks = new CallbackHolder(client, manager, new ApiKey("api"));

    /** Runs the task and returns the connection's failure code (-1 for none). */
    private int run(Object target, int type, Object payload) {
        // failure is never cleared here, so a code stays across runs until a test resets it.
        manager.connections.put((ApiKey) callbacks.target, connection);
        new TaskRunnable(target, type, payload).run();
        return connection.failure == null ? -1 : connection.failure.code;
    }

    private static ConnectionStatus status(int code) {
        return new ConnectionStatus(code, null, null);
    }

    /**
     * Type 15: a sign-in response with the given status, a resolution with resolveCode and the
     * accessor binder, for a coordinator asking for the email scope.
     */
    private int signIn(int code, int resolveCode, Binder accessor) {
        SignInCoordinator coordinator = new SignInCoordinator(callbacks, client, Set.of("email"));
        return run(new SignInResponse(status(code), new AccountResolution(status(resolveCode), accessor)), 15, coordinator);
    }

    @Test
    public void connectionResultObtainsServiceOrFails() {
        // Status 0 with no sign-in needed requests the service with a null accessor and the
        // client's default scopes.
        assertEquals(-1, run(status(0), 14, callbacks));
        assertEquals(asList(null, Set.of("default")), got.get(0));
        client.refuse = true;
        // A SecurityException from obtainService becomes failure 10 and a disconnect with the
        // broker message.
        assertEquals(10, run(status(0), 14, callbacks));
        assertEquals("Failed to get service from broker.", got.get(1));
        assertEquals(7, run(status(7), 14, callbacks));
        client.refuse = false;
        client.signIn = true;
        // Once sign-in is needed, the holder's accessor and scopes replace null and the defaults.
        callbacks.accessor = new AccountAccessorProxy(new Binder());
        callbacks.scopes = Set.of("email");
        run(status(0), 14, callbacks);
        assertEquals(asList(callbacks.accessor, Set.of("email")), got.get(2));
    }

    @Test
    public void signInResponseObtainsServiceOrReportsFailure() {
        // Code 4 fails with 4 and resolution code 5 with 5; with both at 0 but no accessor the run
        // still fails, with 4.
        assertEquals(asList(4, 5, 4), asList(signIn(4, 0, null), signIn(0, 5, null), signIn(0, 0, null)));
        connection.failure = null;
        assertEquals(-1, signIn(0, 0, new Binder()));
        // A plain binder has no local interface, so the accessor is wrapped in
        // AccountAccessorProxy.
        assertTrue(callbacks.accessor instanceof AccountAccessorProxy);
        // All four sign-in runs so far disconnected the client, the successful one included.
        assertEquals(Collections.nCopies(4, "disconnected"), got);
        AccountAccessor local = () -> null;
        Binder binder = new Binder();
        // attachInterface makes queryLocalInterface return local for this descriptor, so the
        // service is requested with local itself.
        binder.attachInterface(local, "com.google.android.gms.common.internal.IAccountAccessor");
        // Set so this run goes on to request the service, recorded after the four disconnects.
        callbacks.connected = true;
        signIn(0, 0, binder);
        assertEquals(asList(local, Set.of("email")), got.get(4));
    }
}
