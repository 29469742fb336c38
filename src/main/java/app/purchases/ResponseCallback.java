/*
 * A Consumer for one backend page: it stores the page in the helper's shared map under
 * firstKey/pageId, then passes it to the listener.
 */
package app.purchases;

import java.util.function.Consumer;

import org.json.JSONObject;

import e4.PageCallback;

/** Keeps a received page in the helper and hands it to the listener. */
public final class ResponseCallback implements Consumer<Object> {
    private final BackendHelper helper;
    private final PageCallback listener;
    private final String firstKey;
    private final String pageId;

    public ResponseCallback(BackendHelper helper, PageCallback listener, String firstKey, String pageId) {
        this.helper = helper;
        this.listener = listener;
        this.firstKey = firstKey;
        this.pageId = pageId;
    }

    @Override
    public void accept(Object page) {
        // The page is stored before notifying, so the listener already finds it in helper.pages; a
        // later page with the same key replaces it.
        helper.pages.put(firstKey + "/" + pageId, page);
        // A page that is not a JSONObject throws ClassCastException here, after it has already
        // been stored.
        listener.onPage((JSONObject) page);
    }
}
