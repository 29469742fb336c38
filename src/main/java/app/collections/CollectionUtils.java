/*
 * Builds insertion-ordered maps from ValuePair arrays or iterables and copies collections into
 * lists.
 */
package app.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import util.ValuePair;

/** Map helpers over key/value pairs. */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static Map mapOf(ValuePair... pairs) {
        // Capacity is at least 16 or twice the pair count: 20 pairs get 40 slots, which stay under
        // the default load factor.
        Map map = new LinkedHashMap(Math.max(16, pairs.length * 2));
        putAll(map, java.util.Arrays.asList(pairs));
        return map;
    }

    /** A copy of the collection's elements in iteration order. */
    public static <T> List<T> snapshot(Collection<? extends T> items) {
        return new ArrayList<>(items);
    }

    public static void putAll(Map map, Iterable<? extends ValuePair> pairs) {
        for (ValuePair pair : pairs) {
            // A repeated key keeps its first position but takes the later value.
            map.put(pair.first, pair.second);
        }
    }
}
