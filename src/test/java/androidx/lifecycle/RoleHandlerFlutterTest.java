/*
 * Robolectric tests for RoleHandler, which is built from a kind number and a target, or from an
 * executor or messenger, and forwards Flutter platform calls to it. The tests cover clipboard,
 * system UI and haptics on a real Activity; platform view creation, direction, offset, focus,
 * resize, disposal and touch, with their errors and logs; cursor, keyboard and localization
 * channels fed encoded messages; and accessibility messages. Replies are read back as a leading
 * byte followed by a decoded value, and logs are read through ShadowLog by tag.
 */
package androidx.lifecycle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.common.ChannelCall;
import app.common.MotionEventCache;
import app.engine.EngineExecutor;
import app.messaging.ChannelCodec;
import app.messaging.Messenger;
import app.purchases2.ClipboardFormat;
import app.purchases2.PlatformDelegate;
import app.purchases2.ResizeRequest;
import app.purchases2.SystemOverlay;
import app.purchases2.TouchRequest;
import app.tracking.EventTracker;
import billing.ViewCreationRequest;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.plugin.platform.j_2;
import io.flutter.plugin.platform.p_2;

@RunWith(RobolectricTestRunner.class)
public class RoleHandlerFlutterTest {
    /**
     * One codec both encodes the requests sent in and decodes the replies read back.
     */
    private static final ChannelCodec CODEC = ChannelCodec.INSTANCE;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Records each cursor kind the fake delegate is asked to activate.
     */
    private final List<String> cursors = new ArrayList<>();
    /**
     * Fake delegate. getStringResource ignores the locale and resolves the key as an Android
     * system string, which is why "ok" later yields "OK".
     */
    private final PlatformDelegate delegate = new PlatformDelegate() {
        public String getStringResource(String key, String locale) {
            return context.getString(context.getResources().getIdentifier(key, "string", "android"));
        }

        public void activateSystemCursor(String kind) {
            if (kind.isEmpty()) {
                // Throwing on an empty kind lets the test reach the channel's error reply.
                throw new IllegalArgumentException("no cursor");
            }
            cursors.add(kind);
        }

        public Map<Long, Long> getKeyboardState() {
            // A fixed map, so the keyboard reply can be compared exactly.
            return Map.of(458756L, 97L);
        }
    };

    private static HashMap<String, Object> map(Object... pairs) {
        HashMap<String, Object> map = new HashMap<>();
        // Takes alternating keys and values; an odd number of arguments throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static Object[] envelope(ByteBuffer reply) {
        // Java evaluates array initialisers left to right, so the leading byte is consumed before
        // the rest is decoded; it is 0 in every successful reply here.
        return new Object[] {(int) reply.get(), CODEC.decodeMessage(reply)};
    }

    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // Throws IndexOutOfBoundsException when nothing has been logged under the tag.
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void platformPluginClipboardSystemUiAndHaptics() {
        // A real Activity supplies the decor view and the clipboard service the handler uses.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        io.flutter.plugin.platform.e platform = new io.flutter.plugin.platform.e(activity);
        RoleHandler plugin = new RoleHandler(0, platform);
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        clipboard.setPrimaryClip(ClipData.newPlainText("label", "copied text"));
        assertEquals("copied text", plugin.getClipboardText(ClipboardFormat.PLAIN_TEXT).toString());
        clipboard.setPrimaryClip(ClipData.newRawUri("label", Uri.parse("https://example.test/a")));
        // A clip holding only a URI yields null here.
        assertNull(plugin.getClipboardText(null));

        View decor = activity.getWindow().getDecorView();
        plugin.setSystemOverlays(new ArrayList<>(List.of(SystemOverlay.TOP_OVERLAYS)));
        // The expected decor flags are pinned as numbers.
        assertEquals(1794, decor.getSystemUiVisibility());
        plugin.setSystemUiMode(4);
        assertTrue(platform.f);
        assertEquals(0, decor.getSystemUiVisibility());
        plugin.setSystemUiMode(2);
        assertFalse(platform.f);
        assertEquals(3846, decor.getSystemUiVisibility());
        // Mode 9 leaves the flags set by mode 2 unchanged.
        plugin.setSystemUiMode(9);
        assertEquals(3846, decor.getSystemUiVisibility());

        plugin.vibrate(4);
        // Only the latest haptic feedback is observable, so each vibrate call is checked right
        // after it.
        assertEquals(6, shadowOf(decor).lastHapticFeedbackPerformed());
        plugin.vibrate(8);
        assertEquals(17, shadowOf(decor).lastHapticFeedbackPerformed());
    }

    @Test
    public void platformViewsCreateDirectionAndUnknownViews() {
        FlutterJNI engine = new FlutterJNI();
        j_2 controller = new j_2(context, engine);
        RoleHandler views = new RoleHandler(22, controller);
        // Direction 5 is rejected before the view type is looked up.
        assertTrue(assertThrows(IllegalStateException.class, () -> views.createHybrid(new ViewCreationRequest(1, "map", 5)))
                .getMessage().contains("unknown direction value: 5"));
        assertTrue(assertThrows(IllegalStateException.class, () -> views.setDirection(1, 2))
                .getMessage().startsWith("Trying to set unknown direction value: 2"));
        // With a valid direction, the failure moves on to the unregistered type "map".
        assertTrue(assertThrows(IllegalStateException.class, () -> views.createHybrid(new ViewCreationRequest(1, "map", 0)))
                .getMessage().endsWith("unregistered type: map"));
        // q checks the texture registry, then the attached view, then the factory.
        ViewCreationRequest request = new ViewCreationRequest(1, "map", 1);
        assertTrue(assertThrows(IllegalStateException.class, () -> views.create(request)).getMessage().startsWith("Texture registry is null"));
        // Each assignment below satisfies one prerequisite, moving the failure to the next check,
        // so their order matters.
        controller.e = new Object();
        assertTrue(assertThrows(IllegalStateException.class, () -> views.create(request)).getMessage().startsWith("Flutter view is null"));
        controller.c_3 = new View(context);
        assertTrue(assertThrows(IllegalStateException.class, () -> views.create(request)).getMessage().endsWith("unregistered type: map"));
        controller.n.put(1, new io.flutter.plugin.platform.g_2());
        // With an entry already stored for id 1, the error changes to one about the view already
        // existing.
        assertTrue(assertThrows(IllegalStateException.class, () -> views.create(request)).getMessage().contains("already created"));
        engine.surfaceControlEnabled = true;
        // Even with surfaceControlEnabled set, createHybrid still throws for this request; the
        // message is not checked.
        assertThrows(IllegalStateException.class, () -> views.createHybrid(request));

        String tag = "PlatformViewsController";
        // None of these calls throws for unknown id 7. Each logs its own message under the tag,
        // and lastLog reads only the newest, so every call is checked right after it.
        views.setDirection(7, 1);
        assertEquals("Setting direction to an unknown view with id: 7", lastLog(tag));
        views.setOffset(7, 1.0, 2.0);
        assertEquals("Setting offset for unknown platform view with id: 7", lastLog(tag));
        views.clearFocus(7);
        assertEquals("Clearing focus on an unknown view with id: 7", lastLog(tag));
        // A null callback is accepted when resizing an unknown view.
        views.resize(new ResizeRequest(7, 10.0, 20.0), null);
        assertEquals("Resizing unknown platform view with id: 7", lastLog(tag));
        views.dispose(7);
        assertEquals("Disposing unknown platform view with id: 7", lastLog(tag));
        io.flutter.plugin.platform.i_2 second = new io.flutter.plugin.platform.i_2();
        second.m.put(7, "pending");
        // Kind 23 disposes through the second controller: the pending entry for 7 is removed, yet
        // the unknown-view message still appears under the tag ending in "2".
        new RoleHandler(23, second).dispose(7);
        assertNull(second.m.get(7));
        assertEquals("Disposing unknown platform view with id: 7", lastLog(tag + "2"));
        views.setDisabled(true);
        assertTrue(controller.q);
    }

    @Test
    public void touchDropsCachedEventsUpToItsId() {
        j_2 controller = new j_2(context, new FlutterJNI());
        MotionEventCache cache = controller.t;
        // Clearing first leaves exactly events 1 to 3 in the cache.
        cache.events.clear();
        cache.pendingIds.clear();
        for (long id = 1; id <= 3; id++) {
            cache.events.put(id, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            cache.pendingIds.add(id);
        }
        // Registers view 4 so the touch below reaches a known view.
        controller.i.put(4, new p_2());
        List<List<Double>> coords = List.of(List.of(0.0, 1.0, 1.0, 2.0, 2.0, 2.0, 2.0, 10.0, 20.0));
        // The request's last argument is 2. Afterwards only event 3 remains in both the map and
        // the pending ids, so ids 1 and 2, up to and including 2, are dropped.
        new RoleHandler(22, controller).onTouch(new TouchRequest(4, 0L, 5L, MotionEvent.ACTION_DOWN, 1, List.of(List.of(0, 1)),
                coords, 0, 0, 1f, 1f, 0, 0, 0, 0, 2L));
        assertEquals(1, cache.events.size());
        assertEquals(3L, cache.events.keyAt(0));
        assertEquals(List.of(3L), new ArrayList<>(cache.pendingIds));
        // View 9 is not registered, so the touch is only logged.
        new RoleHandler(22, controller).onTouch(new TouchRequest(9, 0L, 5L, 0, 1, List.of(), List.of(), 0, 0, 1f, 1f, 0, 0, 0, 0, 3L));
        assertEquals("Sending touch to an unknown view with id: 9", lastLog("PlatformViewsController"));
    }

    @Test
    public void cursorKeyboardAndLocalizationChannels() {
        FlutterJNI engine = new FlutterJNI();
        EngineExecutor executor = new EngineExecutor(engine);
        // No delegate is attached yet.
        RoleHandler cursorChannel = new RoleHandler(executor);
        ByteBuffer click = CODEC.encodeMessage(Arrays.asList("activateSystemCursor", map("kind", "click")));
        executor.dispatcher.handleMessageFromDart("flutter/mousecursor", click, 1);
        // With no delegate, the cursor message gets no reply at all under id 1.
        assertFalse(engine.replies.containsKey(1));
        cursorChannel.payload = delegate;
        // The first dispatch consumed the buffer, so it is rewound before reuse.
        click.rewind();
        executor.dispatcher.handleMessageFromDart("flutter/mousecursor", click, 2);
        assertEquals(List.of("click"), cursors);
        assertArrayEquals(new Object[] {0, true}, envelope(engine.replies.get(2)));
        executor.dispatcher.handleMessageFromDart("flutter/mousecursor",
                CODEC.encodeMessage(Arrays.asList("activateSystemCursor", map("kind", ""))), 3);
        // The error reply is a list: the string "error", the prefixed delegate message, and null.
        assertEquals(Arrays.asList("error", "Error when setting cursors: no cursor", null), envelope(engine.replies.get(3))[1]);

        // The Messenger cast selects the other constructor, which installs the keyboard channel
        // rather than the cursor one.
        RoleHandler keyboard = new RoleHandler((Messenger) executor);
        ByteBuffer state = CODEC.encodeMessage(Arrays.asList("getKeyboardState", null));
        executor.dispatcher.handleMessageFromDart("flutter/keyboard", state, 4);
        // Unlike the cursor channel, the keyboard channel replies with an empty map when no
        // delegate is attached.
        assertArrayEquals(new Object[] {0, Map.of()}, envelope(engine.replies.get(4)));
        keyboard.payload = delegate;
        state.rewind();
        executor.dispatcher.handleMessageFromDart("flutter/keyboard", state, 5);
        assertArrayEquals(new Object[] {0, Map.of(458756L, 97L)}, envelope(engine.replies.get(5)));

        RoleHandler localization = new RoleHandler(27, new ChannelCall("flutter/localization", delegate));
        List<ByteBuffer> replies = new ArrayList<>();
        // Every reply buffer is appended to replies, in call order.
        ChannelCall result = new ChannelCall(replies::add, CODEC);
        localization.onMethodCall(new ChannelCall("Localization.getStringResource", new JSONObject(map("key", "ok"))), result);
        // A request without a key gets an error reply.
        localization.onMethodCall(new ChannelCall("Localization.getStringResource", new JSONObject()), result);
        localization.onMethodCall(new ChannelCall("Localization.other", null), result);
        assertArrayEquals(new Object[] {0, "OK"}, envelope(replies.get(0)));
        assertEquals("error", ((List<?>) envelope(replies.get(1))[1]).get(0));
        // An unrecognised method gets a null reply buffer rather than an error envelope.
        assertNull(replies.get(2));
    }

    @Test
    public void accessibilityMessagesAlwaysReplyNull() {
        List<CharSequence> announced = new ArrayList<>();
        // Overrides announceForAccessibility so the announcement can be captured.
        View root = new View(context) {
            @Override
            public void announceForAccessibility(CharSequence text) {
                announced.add(text);
            }
        };
        io.flutter.view.i_2 bridge = new io.flutter.view.i_2(root);
        EventTracker channel = new EventTracker(new EngineExecutor(new FlutterJNI()), "flutter/accessibility", CODEC, 24);
        RoleHandler handler = new RoleHandler(24, channel);
        List<ByteBuffer> replies = new ArrayList<>();
        ChannelCall reply = new ChannelCall(replies::add, CODEC);
        // Before channel.extra is set, the tap reaches no bridge action.
        handler.onMessage(map("type", "tap", "nodeId", 5), reply);
        assertTrue(bridge.actions.isEmpty());
        channel.extra = new io.flutter.view.c(bridge);
        // Once channel.extra is set, the same tap is recorded by the bridge.
        handler.onMessage(map("type", "tap", "nodeId", 5), reply);
        handler.onMessage(map("type", "announce", "data", map("message", "saved")), reply);
        handler.onMessage(map("type", "unknown"), reply);
        // The first recorded action holds node id 5 and the value 1.
        assertArrayEquals(new int[] {5, 1}, bridge.actions.get(0));
        assertEquals(List.of("saved"), announced);
        // All four messages get a null reply, including the one sent before the bridge was
        // attached and the unknown type.
        assertEquals(Arrays.asList(null, null, null, null), replies);
    }
}
