/*
 * Pairs the two lookup maps of one wrapper-registry snapshot. WrapperRegistry copies them for each
 * change instead of editing them.
 */
package registry;

import java.security.GeneralSecurityException;
import java.util.List;
import java.util.Map;
import purchases.BaseEntity;

/** One snapshot of the wrapper registry: wrappers by primitive class, per-key constructors by [key class, primitive class]. */
public final class WrapperRegistryState {
    /** Builds the primitive of one key. */
    public interface Constructor {
        /**
         * Declared to throw GeneralSecurityException when the key cannot be built into the
         * primitive.
         */
        Object create(BaseEntity key) throws GeneralSecurityException;
    }

    public final Map<Class<?>, PrimitiveWrapper> wrappers;
    public final Map<List<Class<?>>, Constructor> constructors;

    public WrapperRegistryState(Map<Class<?>, PrimitiveWrapper> wrappers, Map<List<Class<?>>, Constructor> constructors) {
        this.wrappers = wrappers;
        this.constructors = constructors;
    }
}
