/*
 * Stores wrappers and constructors in a WrapperRegistryState snapshot behind an AtomicReference.
 * Both register methods go through update, which copies the maps, adds one entry and publishes the
 * copy.
 */
package registry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** Holds the primitive wrappers and per-key primitive constructors that getPrimitive uses. */
public final class WrapperRegistry {
    public static final WrapperRegistry instance = new WrapperRegistry();

    public final AtomicReference<WrapperRegistryState> stateRef =
        new AtomicReference<>(new WrapperRegistryState(new HashMap<>(), new HashMap<>()));

    public void registerWrapper(Class<?> primitive, PrimitiveWrapper wrapper) {
        update(primitive, wrapper, null, null);
    }

    public void registerConstructor(Class<?> keyClass, Class<?> primitive, WrapperRegistryState.Constructor constructor) {
        // The index is the list [keyClass, primitive]. List.of rejects nulls, and lists compare
        // element by element, so a lookup with a new list of the same two classes matches.
        update(null, null, List.of(keyClass, primitive), constructor);
    }

    private void update(Class<?> primitive, PrimitiveWrapper wrapper, List<Class<?>> index, WrapperRegistryState.Constructor constructor) {
        WrapperRegistryState current;
        WrapperRegistryState next;
        // Retries until compareAndSet succeeds against the snapshot read at the top, so concurrent
        // registrations are all kept.
        do {
            current = stateRef.get();
            Map<Class<?>, PrimitiveWrapper> wrappers = new HashMap<>(current.wrappers);
            Map<List<Class<?>>, WrapperRegistryState.Constructor> constructors = new HashMap<>(current.constructors);
            // A non-null wrapper selects the wrappers map; registerConstructor passes null and
            // takes the else branch.
            if (wrapper != null) {
                wrappers.put(primitive, wrapper);
            } else {
                constructors.put(index, constructor);
            }
            next = new WrapperRegistryState(wrappers, constructors);
        } while (!stateRef.compareAndSet(current, next));
    }
}
