/*
 * Tests how KeysetHandle, built over a ShareHandler and a ShareState tracker, answers share
 * channel calls. A "share" call starts a chooser activity for result. A second call arriving
 * before that result answers the first caller with an error. The chosen target reaches the waiting
 * caller only after SharePlusPendingIntent has received the chosen component and the tracker has
 * seen the activity result. Answers records every reply, so each test can check how many times,
 * and with what, each caller was answered.
 */
package app.keyset;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import app.purchases2.CallResult;
import app.share.ShareHandler;
import app.state.ShareState;
import dev.fluttercommunity.plus.share.SharePlusPendingIntent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import kotlinx.coroutines.Dispatchers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import registry.MethodInvocation;

/** The share channel's method calls. */
@RunWith(RobolectricTestRunner.class)
public class KeysetHandleShareTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ShareState tracker = new ShareState();
    /**
     * The unconfined dispatcher starts the handler's coroutine work on the calling thread, so the
     * started activity can be checked right after onCall returns.
     */
    private final KeysetHandle handle = new KeysetHandle(new ShareHandler(activity, Dispatchers.getUnconfined()), tracker);

    /** Records what a call is answered with. */
    static final class Answers implements CallResult {
        /**
         * All three callbacks append to this one list, so its size is the number of times the
         * caller was answered; an error is stored as "code: message".
         */
        final List<Object> got = new ArrayList<>();

        public void success(Object result) { got.add(result); }

        public void error(String code, String message, Object details) { got.add(code + ": " + message); }

        public void notImplemented() { got.add("notImplemented"); }
    }

    @Test
    public void shareOpensTheChooserAndAnswersTheChosenTarget() {
        Answers first = new Answers();
        Answers second = new Answers();
        handle.onCall(new MethodInvocation("share", Map.of("text", "first")), first);
        // Fetching the started activity also takes it off the shadow's queue, so the lookup below
        // sees the second call's chooser and not the first one's.
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
        handle.onCall(new MethodInvocation("share", Map.of("text", "hello", "subject", "hi")), second);
        // A call arriving while the previous one still waits answers that one "unavailable".
        assertEquals(List.of("dev.fluttercommunity.plus/share/unavailable"), first.got);

        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("hello", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("hi", sent.getStringExtra(Intent.EXTRA_SUBJECT));

        // The receiver must record the chosen component before the tracker gets the activity
        // result; the caller then gets the component in its flattened "package/class" form.
        new SharePlusPendingIntent().onReceive(activity, new Intent()
                .putExtra(Intent.EXTRA_CHOSEN_COMPONENT, new ComponentName("com.chat", "com.chat.Send")));
        // True means the tracker claimed the result for ShareHandler.REQUEST_CODE and answered the
        // pending caller.
        assertTrue(tracker.onActivityResult(ShareHandler.REQUEST_CODE, Activity.RESULT_OK));
        assertEquals(List.of("com.chat/com.chat.Send"), second.got);
        // The first caller was answered only once, with the error, and not again with the chosen
        // target.
        assertEquals(1, first.got.size());
    }

    @Test
    public void nonMapArgumentsFailBeforeTheTrackerIsTouched() {
        Answers answers = new Answers();
        // Non-map arguments throw straight out of onCall instead of being reported through the
        // result callback.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> handle.onCall(new MethodInvocation("share", "text"), answers));
        assertEquals("Map arguments expected", e.getMessage());
        // The arguments are checked before the tracker stores any callback, so nothing is left
        // waiting.
        assertNull(tracker.getCallback());
        assertTrue(answers.got.isEmpty());
    }

    @Test
    public void otherMethodsAreNotImplemented() {
        Answers answers = new Answers();
        handle.onCall(new MethodInvocation("shareFiles", Map.of()), answers);
        assertEquals(List.of("notImplemented"), answers.got);
        // An unknown method still leaves its callback in the tracker, although it is answered at
        // once and no activity is started.
        assertSame(answers, tracker.getCallback());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
