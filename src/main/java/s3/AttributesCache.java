/*
 * Wraps a map from user id to that user's attributes by name and picks out the unsynced ones,
 * adding no locking of its own.
 */
package s3;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stored subscriber attributes per user id: each attribute is {"value", "updated_at_ms",
 * "is_synced"}. Callers hold this object's lock while reading or changing it.
 */
public final class AttributesCache {
    private final Map<String, Map<String, JSONObject>> users;

    public AttributesCache(Map<String, Map<String, JSONObject>> users) {
        this.users = users;
    }

    public Map getUsers() {
        return users;
    }

    /** The user's attributes not yet synced with the backend. */
    public static Map unsyncedAttributes(String userId, Map attributes) {
        // LinkedHashMap keeps the input's order, and values are the same JSONObject instances, not
        // copies.
        Map unsynced = new LinkedHashMap();
        if (attributes == null) {
            return unsynced;
        }
        for (Object entry : attributes.entrySet()) {
            Map.Entry attribute = (Map.Entry) entry;
            // optBoolean yields false when is_synced is missing, so such attributes count as
            // unsynced; a value that is not a JSONObject throws ClassCastException.
            if (!((JSONObject) attribute.getValue()).optBoolean("is_synced")) {
                unsynced.put(attribute.getKey(), attribute.getValue());
            }
        }
        return unsynced;
    }
}
