/*
 * Holds the two maps of one registry snapshot as given. SerializationRegistry builds fresh maps
 * for every new state, and its methods only read a published state's maps.
 */
package registry;

import java.security.GeneralSecurityException;
import java.util.Map;
import purchases.BaseEntity;

/** One snapshot of the serialization registry: parsers by index, serializers by key class. */
public final class RegistryState {
    /** Turns a serialized key into a key object and back. */
    public interface KeyFormat {
        /**
         * The same format object serves both directions, since register stores it as parser and as
         * serializer.
         */
        BaseEntity parse(SerializedKey key) throws GeneralSecurityException;

        SerializedKey serialize(BaseEntity key) throws GeneralSecurityException;
    }

    public final Map<ParserIndex, KeyFormat> parsers;
    public final Map<Class<?>, KeyFormat> serializers;

    public RegistryState(Map<ParserIndex, KeyFormat> parsers, Map<Class<?>, KeyFormat> serializers) {
        this.parsers = parsers;
        this.serializers = serializers;
    }
}
