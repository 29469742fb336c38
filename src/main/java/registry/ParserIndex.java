/*
 * Keys RegistryState's parser map by serialization class and object identifier, with value
 * equality, so an index built fresh at lookup finds an entry registered earlier.
 */
package registry;

import java.util.Objects;

/** Looks up a key parser by serialization class and object identifier. */
public final class ParserIndex {
    private final Class<?> serializationClass;
    private final Object objectIdentifier;

    public ParserIndex(Class<?> serializationClass, Object objectIdentifier) {
        this.serializationClass = serializationClass;
        this.objectIdentifier = objectIdentifier;
    }

    @Override
    public boolean equals(Object other) {
        // Class objects are compared by identity and identifiers by Objects.equals, so two null
        // identifiers match.
        return other instanceof ParserIndex
            && ((ParserIndex) other).serializationClass == serializationClass
            && Objects.equals(((ParserIndex) other).objectIdentifier, objectIdentifier);
    }

    @Override
    public int hashCode() {
        return Objects.hash(serializationClass, objectIdentifier);
    }
}
