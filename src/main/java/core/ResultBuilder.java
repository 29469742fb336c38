/*
 * Copies the map into a new JSONObject in one step; keys must be strings.
 */
package core;

import java.util.Map;

import org.json.JSONObject;

/** Turns event values into the JSON an AnalyticsLogger records (null values kept as JSON null). */
public final class ResultBuilder {
    private ResultBuilder() {
    }

    public static JSONObject build(Map values) {
        return new JSONObject(values);
    }
}
