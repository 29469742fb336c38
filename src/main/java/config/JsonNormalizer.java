/*
 * Produces canonical JSON text, so equal documents give equal strings. normalize parses the input
 * once, and write then walks the tree recursively, sorting object keys and keeping array order,
 * with no whitespace. Example: {"b": 1, "a": [true, "x"]} becomes {"a":[true,"x"],"b":1}.
 */
package config;

import java.util.Iterator;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/** Rewrites JSON text in one canonical form: no spaces, object keys in sorted order. */
public final class JsonNormalizer {
    public static String normalize(String json) throws JSONException {
        StringBuilder out = new StringBuilder();
        write(new JSONTokener(json).nextValue(), out);
        return out.toString();
    }

    private static void write(Object value, StringBuilder out) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            // TreeSet sorts keys in String order, which compares UTF-16 code units, so uppercase
            // keys come before lowercase ones: "B" precedes "a".
            TreeSet<String> keys = new TreeSet<>();
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                keys.add(it.next());
            }
            out.append('{');
            for (String key : keys) {
                // A comma goes before every key except the first. The first key is found by the
                // builder still ending in the opening brace; a nested object is always closed
                // before the next key, so the builder never ends in '{' at any other key.
                if (out.charAt(out.length() - 1) != '{') {
                    out.append(',');
                }
                out.append(JSONObject.quote(key)).append(':');
                write(object.get(key), out);
            }
            out.append('}');
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            out.append('[');
            for (int i = 0; i < array.length(); i++) {
                if (i > 0) {
                    out.append(',');
                }
                write(array.get(i), out);
            }
            out.append(']');
        } else if (value instanceof String) {
            out.append(JSONObject.quote((String) value));
        } else {
            // Numbers, booleans and JSONObject.NULL are written in their string form.
            out.append(value);
        }
    }
}
