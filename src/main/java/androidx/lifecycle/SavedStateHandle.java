/*
 * Holds a handle's values in insertion order; each provider call copies them, so later edits never
 * change a snapshot already handed out.
 */
package androidx.lifecycle;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

/** A saved-state handle: its values, and the provider that hands a copy of them to the registry. */
public final class SavedStateHandle {
    public final Map<String, Object> values = new LinkedHashMap<>();
    public final Supplier<Map<String, Object>> provider = () -> new LinkedHashMap<>(values);
}
