/*
 * Converts the install referrer details into a map keyed by string and hands it to the call's
 * result at most once per bridge.
 */
package referrer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.purchases2.CallResult;
import hooks.DetailsPayload;

/** Answers a referrer call with the install referrer details, once: later deliveries are dropped. */
public final class ReferrerBridge {
    private final AtomicBoolean answered = new AtomicBoolean();

    public static void deliver(ReferrerBridge bridge, DetailsPayload details, CallResult result) {
        // compareAndSet lets exactly one caller flip answered from false to true. Every other
        // delivery, concurrent or later, returns without touching the result.
        if (!bridge.answered.compareAndSet(false, true)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("installReferrer", details.installReferrer);
        // The two seconds values are stored as boxed Long objects.
        map.put("referrerClickTimestampSeconds", details.referrerClickTimestampSeconds);
        map.put("installBeginTimestampSeconds", details.installBeginTimestampSeconds);
        result.success(map);
    }
}
