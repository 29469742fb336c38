package app.keyset;

import static org.junit.Assert.*;

import android.view.PointerIcon;
import androidx.lifecycle.d0;
import app.common.ChannelCall;
import app.engine.EngineExecutor;
import app.keyset.KeysetHandleShareTest.Answers;
import flowops.CompletionAction;
import flowops.StartAction;
import io.flutter.embedding.engine.FlutterJNI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.FlowKt;
import observers.StateObserver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import streams.ValueStream;

/** The roles that run through the engine's classes: the cursor handle (kind 1) and the completion flow (kind 18). */
@RunWith(RobolectricTestRunner.class)
public class KeysetHandleEngineTest {
    private final List<Object> got = new ArrayList<>();

    @Test
    public void cursorCallsSetTheViewsPointer() {
        StateObserver view = new StateObserver() {
            public PointerIcon getSystemPointerIcon(int type) {
                got.add(type);
                return null;
            }

            public void setPointerIcon(PointerIcon icon) {
                got.add("set");
            }
        };
        d0 channel = new d0(new EngineExecutor(new FlutterJNI()));
        new KeysetHandle(view, channel);
        Answers answers = new Answers();
        d0 handler = new d0(28, channel); // the channel's cursor handler, as its constructor registers it
        handler.i(new ChannelCall("activateSystemCursor", new HashMap<>(Map.of("kind", "click"))), answers);
        handler.i(new ChannelCall("activateSystemCursor", new HashMap<>(Map.of("kind", "unknown"))), answers);
        assertEquals(List.of(PointerIcon.TYPE_HAND, "set", PointerIcon.TYPE_ARROW, "set"), got);
        assertEquals(List.of(true, true), answers.got);
    }

    private static List<?> collect(KeysetHandle flow) throws InterruptedException {
        return (List<?>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, k) -> FlowKt.toList(flow, new ArrayList<>(), k));
    }

    @Test
    public void completionRunsAfterTheUpstreamEndsOrFails() throws Exception {
        ValueStream empty = new ValueStream() {
            @Override
            public Object collect(FlowCollector collector, Continuation continuation) {
                return Unit.INSTANCE;
            }
        };
        StartAction one = (collector, k) -> collector.emit(1, k);
        CompletionAction done = (collector, cause, k) -> collector.emit(cause == null ? "done" : "failed", k);
        assertEquals(List.of(1, "done"), collect(new KeysetHandle(new d0(0, new KeysetHandle(one, 19, empty)), 18, done)));

        StartAction boom = (collector, k) -> {
            throw new IllegalStateException("boom");
        };
        CompletionAction record = (collector, cause, k) -> got.add(cause.getMessage()) ? Unit.INSTANCE : null;
        KeysetHandle failing = new KeysetHandle(new d0(0, new KeysetHandle(boom, 19, empty)), 18, record);
        assertEquals("boom", assertThrows(IllegalStateException.class, () -> collect(failing)).getMessage());
        assertEquals(List.of("boom"), got);
    }
}
