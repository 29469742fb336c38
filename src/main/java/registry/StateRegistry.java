/*
 * Keeps providers in a LinkedHashMap, so iteration follows first registration, and registering a
 * key again replaces its provider but keeps its position.
 */
package registry;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

/** Saved-state registry: the state providers by key. */
public class StateRegistry {
    public final Map<String, Supplier<?>> providers = new LinkedHashMap<>();

    public void registerProvider(String key, Supplier<?> provider) {
        providers.put(key, provider);
    }
}
