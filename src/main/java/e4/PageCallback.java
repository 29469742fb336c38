/*
 * Callback handed one page of a backend response as a JSONObject.
 */
package e4;

import org.json.JSONObject;

/** Receives a backend page. */
public interface PageCallback {
    void onPage(JSONObject page);
}
