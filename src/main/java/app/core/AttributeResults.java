/*
 * Copies an attribute map in its order, dropping null values; keys and values are cast to String,
 * so other types throw ClassCastException.
 */
package app.core;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AttributeResults {
    private AttributeResults() {
    }

    /** The attributes that have a value; null values are left out. */
    public static Map<String, String> wrap(Map attributes) {
        Map<String, String> result = new LinkedHashMap<>();
        for (Object entry : attributes.entrySet()) {
            Map.Entry attribute = (Map.Entry) entry;
            // For example, {a=1, b=null} becomes {a=1}.
            if (attribute.getValue() != null) {
                result.put((String) attribute.getKey(), (String) attribute.getValue());
            }
        }
        return result;
    }
}
