/*
 * Carries a serialized key as a key object, and serializeKey hands that stored form back
 * unchanged.
 */
package registry;

import purchases.BaseEntity;

/** A key kept in its serialized form, for key types without a registered parser or that failed to parse. */
public final class LegacyKey extends BaseEntity {
    public final SerializedKey serialized;

    public LegacyKey(SerializedKey serialized) {
        this.serialized = serialized;
    }

    /**
     * Null when the serialized key carries no id requirement.
     */
    @Override
    public Integer idRequirement() {
        return serialized.idRequirement;
    }
}
