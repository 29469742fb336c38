/*
 * Converts cached subscriber attributes into the nested maps the backend expects. LinkedHashMap
 * keeps the input's key order in both levels.
 */
package o3;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public final class AttributeConversions {
    private AttributeConversions() {
    }

    /** The backend form of subscriber attributes: each key maps to its value and update time. */
    public static Map toBackendForm(Map attributes) {
        Map converted = new LinkedHashMap();
        for (Object entry : attributes.entrySet()) {
            Map.Entry attribute = (Map.Entry) entry;
            // Every value must be a JSONObject, or the cast throws. Only value and updated_at_ms
            // are kept, so other fields are dropped.
            JSONObject stored = (JSONObject) attribute.getValue();
            Map value = new LinkedHashMap();
            value.put("value", stored.opt("value"));
            // optLong gives 0 for a missing time, and opt gives null for a missing value. For
            // example, {value: "a", updated_at_ms: 7, is_synced: true} becomes {value=a,
            // updated_at_ms=7}.
            value.put("updated_at_ms", stored.optLong("updated_at_ms"));
            converted.put(attribute.getKey(), value);
        }
        return converted;
    }
}
