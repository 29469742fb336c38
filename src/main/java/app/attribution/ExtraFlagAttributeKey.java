/*
 * A singleton holding the device version attribute's key; the private constructor leaves INSTANCE
 * as the only instance.
 */
package app.attribution;

/** The subscriber attribute asking the backend to record the device's version. */
public final class ExtraFlagAttributeKey {
    public static final ExtraFlagAttributeKey INSTANCE = new ExtraFlagAttributeKey();

    public final String key = "$deviceVersion";

    private ExtraFlagAttributeKey() {
    }
}
