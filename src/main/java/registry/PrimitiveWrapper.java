/*
 * Contract for what WrapperRegistry stores per primitive class: wrap gets the whole keyset and a
 * WrapperBinding, and may fail with GeneralSecurityException.
 */
package registry;

import app.keyset.KeysetHandle;
import binding.WrapperBinding;
import java.security.GeneralSecurityException;

/** Combines the primitives of a keyset's keys into one primitive of the class it is registered for. */
public interface PrimitiveWrapper {
    /** The primitive class each key is turned into before wrapping. */
    Class<?> inputPrimitive();

    Object wrap(KeysetHandle keyset, WrapperBinding factory) throws GeneralSecurityException;
}
