package z3;

import java.net.URLEncoder;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONObject;

import kotlin.Pair;

/** Kind 1: fetches the page "/firstKey/pageId" and answers every callback waiting under the key. */
public final class PageFetch implements Runnable {
    public final String a;
    public final String b;
    public final Backend c;
    public final List d;
    public final int e;

    public PageFetch(String firstKey, String pageId, Backend backend, List cacheKey, int kind) {
        this.a = firstKey;
        this.b = pageId;
        this.c = backend;
        this.d = cacheKey;
        this.e = kind;
    }

    @Override
    public void run() {
        JSONObject page = null;
        Exception error = null;
        try {
            page = c.a.a("/" + URLEncoder.encode(a, "UTF-8") + "/" + URLEncoder.encode(b, "UTF-8"), null);
        } catch (Exception e) {
            error = e;
        }
        List waiting;
        synchronized (c) {
            waiting = (List) c.j.remove(d);
        }
        if (waiting == null) {
            return;
        }
        for (Object entry : waiting) {
            Pair callback = (Pair) entry;
            if (error == null) {
                ((Consumer) callback.getFirst()).accept(page);
            } else {
                ((Consumer) callback.getSecond()).accept(error);
            }
        }
    }
}
