/*
 * Lets a primitive wrapper build the primitive for one key. create looks up a constructor in the
 * registry snapshot held in first, keyed by the pair of the key's class and the wrapper's input
 * primitive class, and runs it on the key. The fields are untyped, so create requires first to be
 * a WrapperRegistryState and second a PrimitiveWrapper.
 */
package binding;

import crypto.SecurityFailures;
import java.security.GeneralSecurityException;
import java.util.List;
import purchases.BaseEntity;
import registry.PrimitiveWrapper;
import registry.WrapperRegistryState;

/** Handed to a primitive wrapper (kind 5): builds each key's primitive from the registry snapshot the wrapper came from. */
public final class WrapperBinding {
    public final Object first;
    public final int kind;
    public final Object second;

    public WrapperBinding(Object first, int kind, Object second) {
        this.first = first;
        this.kind = kind;
        this.second = second;
    }

    public Object create(BaseEntity key) throws GeneralSecurityException {
        WrapperRegistryState state = (WrapperRegistryState) first;
        Class<?> primitive = ((PrimitiveWrapper) second).inputPrimitive();
        WrapperRegistryState.Constructor constructor = state.constructors.get(List.of(key.getClass(), primitive));
        // failFor always throws a GeneralSecurityException naming the key's class, so the create
        // call below runs only with a constructor that was found.
        if (constructor == null) {
            SecurityFailures.failFor(key.getClass(), "No primitive constructor for ");
        }
        return constructor.create(key);
    }
}
