/*
 * Keeps the key formats in a RegistryState snapshot behind an AtomicReference. register publishes
 * a new snapshot with one format added, while parseKey and serializeKey each read the current
 * snapshot once and look the format up by the key's type url or by its exact class.
 */
package registry;

import crypto.SecurityFailures;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import purchases.BaseEntity;

/** Parses serialized keys into key objects and serializes them back, through the registered key formats. */
public final class SerializationRegistry {
    public static final SerializationRegistry instance = new SerializationRegistry();

    public final AtomicReference<RegistryState> stateRef =
        new AtomicReference<>(new RegistryState(new HashMap<>(), new HashMap<>()));

    /** Registers how keys of keyClass are read from and written to type url objectIdentifier. */
    public void register(Object objectIdentifier, Class<? extends BaseEntity> keyClass, RegistryState.KeyFormat format) {
        RegistryState current;
        RegistryState next;
        // Copy-on-write retry: both maps are copied from the snapshot read here, and compareAndSet
        // publishes the copy only if no other register swapped the state meanwhile; otherwise the
        // loop starts over from the newer snapshot, so no concurrent registration is lost.
        do {
            current = stateRef.get();
            Map<ParserIndex, RegistryState.KeyFormat> parsers = new HashMap<>(current.parsers);
            Map<Class<?>, RegistryState.KeyFormat> serializers = new HashMap<>(current.serializers);
            // Registering the same identifier or key class again replaces the earlier format.
            parsers.put(new ParserIndex(SerializedKey.class, objectIdentifier), format);
            serializers.put(keyClass, format);
            next = new RegistryState(parsers, serializers);
        } while (!stateRef.compareAndSet(current, next));
    }

    public BaseEntity parseKey(SerializedKey key) throws GeneralSecurityException {
        RegistryState.KeyFormat format = stateRef.get().parsers.get(new ParserIndex(SerializedKey.class, key.objectIdentifier));
        if (format == null) {
            SecurityFailures.fail("No key parser for " + key.objectIdentifier);
        }
        return format.parse(key);
    }

    public Object serializeKey(BaseEntity key) throws GeneralSecurityException {
        if (key instanceof LegacyKey) {
            return ((LegacyKey) key).serialized;
        }
        // Lookup uses the exact runtime class, so a subclass of a registered key class finds no
        // serializer.
        RegistryState.KeyFormat format = stateRef.get().serializers.get(key.getClass());
        if (format == null) {
            SecurityFailures.failFor(key.getClass(), "No key serializer for ");
        }
        return format.serialize(key);
    }
}
