/*
 * Coalesces identical backend requests. addCallback records a success/error callback pair under a
 * cache key and dispatches the request only for the first caller of that key. The runnable, for
 * example PageFetch, later removes the list under a lock on the Backend and answers every pair in
 * it.
 */
package z3;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import c0.HttpClient;
import kotlin.Pair;
import y2.RequestDispatcher;

/**
 * The purchases backend. callbacks maps each request's cache key to the callbacks waiting for it, so a
 * request already on its way is not sent twice.
 */
public final class Backend {
    public final HttpClient client;
    public final RequestDispatcher dispatcher;
    /**
     * Raw map from cache key to the list of waiting callback pairs; it keeps insertion order.
     */
    public final LinkedHashMap callbacks = new LinkedHashMap();

    public Backend(HttpClient client) {
        this.client = client;
        // Taken from the client, so requests run on the client's executor.
        this.dispatcher = client.dispatcher;
    }

    /** Adds the callbacks under the key; only the first caller for a key sends the request. */
    public void addCallback(LinkedHashMap callbacks, Runnable call, RequestDispatcher dispatcher, List cacheKey, Pair callback, Delay delay) {
        // Looks up the map passed in, which need not be this.callbacks; this method takes no lock
        // itself.
        List waiting = (List) callbacks.get(cacheKey);
        if (waiting != null) {
            waiting.add(callback);
            // A request is already out for this key, so the new callback just waits for it.
            return;
        }
        waiting = new ArrayList();
        waiting.add(callback);
        // The list is stored before dispatching, so a request that finishes quickly still finds
        // its waiters when it removes the key.
        callbacks.put(cacheKey, waiting);
        HttpClient.dispatch(call, dispatcher, delay);
    }
}
