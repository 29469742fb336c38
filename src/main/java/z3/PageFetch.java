/*
 * Runs one coalesced page request on the backend's executor. It fetches once, then takes the whole
 * list of waiting callback pairs for its cache key from the Backend and answers each pair, so
 * every caller that joined through addCallback gets the same page or error.
 */
package z3;

import java.net.URLEncoder;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONObject;

import kotlin.Pair;

/** Kind 1: fetches the page "/firstKey/pageId" and answers every callback waiting under the key. */
public final class PageFetch implements Runnable {
    public final String firstKey;
    public final String pageId;
    public final Backend backend;
    public final List cacheKey;
    public final int kind;

    public PageFetch(String firstKey, String pageId, Backend backend, List cacheKey, int kind) {
        this.firstKey = firstKey;
        this.pageId = pageId;
        this.backend = backend;
        this.cacheKey = cacheKey;
        this.kind = kind;
    }

    @Override
    public void run() {
        JSONObject page = null;
        Exception error = null;
        try {
            // Both parts are URL-form-encoded, so "a b" becomes "a+b" in the path. No body is
            // sent.
            page = backend.client.perform("/" + URLEncoder.encode(firstKey, "UTF-8") + "/" + URLEncoder.encode(pageId, "UTF-8"), null);
        } catch (Exception e) {
            // The error is kept rather than thrown so the waiting callbacks still hear about it.
            error = e;
        }
        List waiting;
        synchronized (backend) {
            // Removing under the Backend lock means a caller that arrives afterwards starts a new
            // list and a new request; callbacks run outside the lock.
            waiting = (List) backend.callbacks.remove(cacheKey);
        }
        if (waiting == null) {
            // Null when no list is stored for this key, so nothing is answered.
            return;
        }
        for (Object entry : waiting) {
            Pair callback = (Pair) entry;
            // First in each pair is the success consumer, which gets the page; second is the error
            // consumer.
            if (error == null) {
                ((Consumer) callback.getFirst()).accept(page);
            } else {
                ((Consumer) callback.getSecond()).accept(error);
            }
        }
    }
}
