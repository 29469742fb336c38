/*
 * Drives the suspending entry points in SuspendStateMachineKt and the StoreImpl they build on. The
 * tests check that the file-backed store reads, updates and keeps its value and passes a later
 * failure to collectors. They also cover recovering an id from the blockstore, draining a channel
 * flow, tracking window layout and the share flow's success, failure and cancellation paths. The
 * share tests share the activity, state, call and handler fields, and JUnit creates a fresh set
 * for each test.
 */
package app.coroutine;

import static app.remoteconfig.ConfigServer.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import androidx.lifecycle.RoleHandler;
import androidx.window.extensions.WindowExtensionsProvider;
import androidx.window.extensions.layout.WindowLayoutInfo;
import app.blockstore.BlockstoreClient;
import app.call.PendingShare;
import app.checkpoints.CreateCheckpointRequest;
import app.identity.IdentityManager;
import app.layout.LayoutBackend;
import app.session.ShareSession;
import app.share.ShareHandler;
import app.state.ShareState;
import app.tasks.TaskResult;
import app.window.LayoutTracker;
import com.google.android.gms.auth.blockstore.internal.IBlockstoreService;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.CancellationException;
import kotlin.Unit;
import kotlinx.coroutines.*;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.internal.ChannelFlow;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SuspendStateMachineTest {
    /**
     * A fully set-up activity, so starting the chooser activity can be recorded by its shadow.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> errors = new ArrayList<>();
    /**
     * Its callback does nothing; the tests only look at whether the state ends and drops the
     * callback.
     */
    private final ShareState state = new ShareState(new app.purchases2.CallResult() { // the waiting callback
        public void success(Object result) {}
        public void error(String code, String message, Object details) {}
        public void notImplemented() {}
    });
    /**
     * Errors are recorded as 'code: message', which is how the failed-share test reads them.
     */
    private final PendingShare call = new PendingShare((code, message, details) -> errors.add(code + ": " + message), new ShareSession(state));
    /**
     * The unconfined dispatcher runs the share work on the calling thread, so effects are visible
     * as soon as await returns.
     */
    private final ShareHandler handler = new ShareHandler(activity, Dispatchers.getUnconfined());

    @Test
    public void storedUserIdIsReadUpdatedAndKeptInItsFile() throws Exception {
        File file = new File(Files.createTempDirectory("store").toFile(), "user_id");
        CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());
        StoreImpl store = new StoreImpl(file, scope);
        // A file that does not exist yet reads as null, not as an error.
        assertNull(await((s, c) -> FlowKt.first(store.getData(), c)));
        // updateData returns the value it stored, here 'u1' from a null start.
        assertEquals("u1", await((s, c) -> store.updateData((value, c2) -> value == null ? "u1" : value + "!", c)));
        assertEquals("u1", await((s, c) -> FlowKt.first(store.getData(), c)));
        // A new store over the same file reads 'u1', so the value was written to the file and not
        // only kept in memory.
        assertEquals("u1", await((s, c) -> FlowKt.first(new StoreImpl(file, scope).getData(), c)));
    }

    @Test
    public void aLaterFailedReadReachesTheCollectorWithItsError() throws Exception {
        StoreImpl store = new StoreImpl(new File(Files.createTempDirectory("store").toFile(), "user_id"), CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()));
        IOException error = assertThrows(IOException.class, () -> await((s, c) -> FlowKt.toList(FlowKt.onEach(store.getData(), (value, c2) -> {
            // Inside the collector the cache is pushed into a FailedState; the flow then throws
            // that IOException to the collector instead of finishing.
            store.getCache().update(new FailedState(new IOException("disk"), 1));
            return Unit.INSTANCE;
        }), new ArrayList<>(), c)));
        assertEquals("disk", error.getMessage());
    }

    @Test
    public void blockstoreUserIdIsRecoveredAndAFailedReadIsOnlyLogged() throws Exception {
        StoreImpl store = new StoreImpl(new File(Files.createTempDirectory("store").toFile(), "user_id"), CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()));
        BlockstoreClient client = new BlockstoreClient(new IBlockstoreService());
        List<String> finished = new ArrayList<>();
        // With nothing in the blockstore the store stays empty, the completion callback still runs
        // and no failure is logged.
        await((s, c) -> SuspendStateMachineKt.invokeCase11(new StoreHelper(new IdentityManager(store), client), "new-user",
                () -> finished.add("nothing stored") ? Unit.INSTANCE : null, c));
        assertNull(await((s, c) -> FlowKt.first(store.getData(), c)));
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("Failed to retrieve")));
        TaskResult created = new TaskResult();
        // Writes 'old-user' directly with kind 15 under the key the recovery reads.
        new RoleHandler(15, new CreateCheckpointRequest("com.revenuecat.purchases.app_user_id", "old-user".getBytes())).callService(client, created);
        created.await(1000);
        await((s, c) -> SuspendStateMachineKt.invokeCase11(new StoreHelper(new IdentityManager(store), client), "new-user",
                () -> finished.add("recovered") ? Unit.INSTANCE : null, c));
        // A client with a null service makes the read fail; the callback still runs and the
        // failure is only logged.
        await((s, c) -> SuspendStateMachineKt.invokeCase11(new StoreHelper(new IdentityManager(store), new BlockstoreClient(null)), "new-user",
                () -> finished.add("not recovered") ? Unit.INSTANCE : null, c));
        assertEquals(List.of("nothing stored", "recovered", "not recovered"), finished);
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("Failed to retrieve")));
        // The recovered id replaced the empty value, and the failed third attempt did not undo it.
        assertEquals("old-user", await((s, c) -> FlowKt.first(store.getData(), c)));
    }

    @Test
    public void channelFlowIsDrainedIntoTheCollector() throws Exception {
        List<Object> seen = new ArrayList<>();
        // Buffering with capacity 2 and SUSPEND overflow produces a ChannelFlow, the type
        // invokeCase9 takes.
        ChannelFlow<Object> flow = (ChannelFlow<Object>) FlowKt.buffer(FlowKt.<Object>flowOf("a", "b"), 2, BufferOverflow.SUSPEND);
        await((s, c) -> SuspendStateMachineKt.invokeCase9(s, (value, c2) -> seen.add(value) ? Unit.INSTANCE : null, flow, c));
        assertEquals(List.of("a", "b"), seen);
    }

    @Test
    public void windowLayoutIsTrackedThroughTheWindowExtensions() throws Exception {
        // Uses the window extensions as Robolectric provides them, so layout info comes from the
        // test environment.
        LayoutTracker tracker = new LayoutTracker(new LayoutBackend(WindowExtensionsProvider.getWindowExtensions().getWindowLayoutComponent()));
        assertTrue(await((s, c) -> FlowKt.first(tracker.windowLayoutInfo(activity), c)) instanceof WindowLayoutInfo);
    }

    @Test
    public void shareOpensTheChooser() throws Exception {
        // A map with non-empty 'text' is the input that leads to the chooser.
        await((s, c) -> SuspendStateMachineKt.invokeDefault(handler, call, Map.of("text", "hello"), c));
        assertEquals(List.of(), errors);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, whose EXTRA_TEXT carries the shared text.
        assertEquals("hello", chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void failedShareEndsTheSessionAndReportsTheError() throws Exception {
        // An empty map has no text, so the share fails instead of starting an activity.
        await((s, c) -> SuspendStateMachineKt.invokeDefault(handler, call, Map.of(), c));
        assertEquals(List.of("Share failed: Non-empty text expected"), errors);
        // A failure also ends the session: done is set and the waiting callback is cleared.
        assertTrue(state.getDone().get());
        assertNull(state.getCallback());
    }

    @Test
    public void cancelledShareIsNeitherStartedNorReported() {
        CompletableJob job = JobKt.Job(null);
        // The job is cancelled before runBlocking starts, so invokeDefault meets cancellation at
        // once.
        job.cancel((CancellationException) null);
        assertThrows(CancellationException.class, () -> BuildersKt.runBlocking(job,
                (s, c) -> SuspendStateMachineKt.invokeDefault(handler, call, Map.of("text", "hello"), c)));
        // Cancellation is not reported as an error, does not end the session and starts no
        // activity.
        assertTrue(errors.isEmpty());
        assertFalse(state.getDone().get());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
