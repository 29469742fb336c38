/*
 * Carries the signing configuration used for enforced verification and hands it out through the
 * verifierHolder override.
 */
package verification;

import core.SigningConfig;
import purchases.BaseEntity;

/** Verification mode that verifies responses with its signing configuration's root key. */
public final class EnforcingMode extends BaseEntity {
    private final SigningConfig config;

    public EnforcingMode(SigningConfig config) {
        this.config = config;
    }

    @Override
    public SigningConfig verifierHolder() {
        return config;
    }
}
