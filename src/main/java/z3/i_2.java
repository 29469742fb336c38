package z3;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import c0.n_2;
import t6.g_2;
import y2.d_2;

/**
 * The purchases backend. j maps each request's cache key to the callbacks waiting for it, so a
 * request already on its way is not sent twice.
 */
public final class i_2 {
    public final n_2 a;
    public final d_2 b;
    public final LinkedHashMap j = new LinkedHashMap();

    public i_2(n_2 client) {
        this.a = client;
        this.b = client.b;
    }

    /** Adds the callbacks under the key; only the first caller for a key sends the request. */
    public void b(LinkedHashMap callbacks, Runnable call, d_2 dispatcher, List cacheKey, g_2 callback, q_2 delay) {
        List waiting = (List) callbacks.get(cacheKey);
        if (waiting != null) {
            waiting.add(callback);
            return;
        }
        waiting = new ArrayList();
        waiting.add(callback);
        callbacks.put(cacheKey, waiting);
        n_2.s(call, dispatcher, delay);
    }
}
