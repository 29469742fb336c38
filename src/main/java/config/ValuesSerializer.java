/*
 * Shared singleton that converts plain values to org.json types with JSONObject.wrap, which wraps
 * maps and collections and passes strings, numbers and booleans through.
 */
package config;

import org.json.JSONObject;

/** Turns config values (maps, lists, strings, numbers, booleans) into a JSON tree. */
public final class ValuesSerializer {
    public static final ValuesSerializer INSTANCE = new ValuesSerializer();

    private ValuesSerializer() {
    }

    public Object toJson(Object value) {
        return JSONObject.wrap(value);
    }
}
