/*
 * Both hooks return null by default, which means no required id and no response verification,
 * until a subclass overrides them.
 */
package purchases;

import core.SigningConfig;

/** Base of the keys a keyset holds and of the signature verification modes. */
public abstract class BaseEntity {
    /** The id a key must be stored under, or null when any id will do. */
    public Integer idRequirement() {
        return null;
    }

    /** The signing configuration whose verifier checks responses, or null when responses are not verified. */
    public SigningConfig verifierHolder() {
        return null;
    }
}
