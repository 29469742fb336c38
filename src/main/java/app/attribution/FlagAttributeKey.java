/*
 * A singleton holding the IP address attribute's key, shared through INSTANCE.
 */
package app.attribution;

/** The subscriber attribute asking the backend to record the device's IP address. */
public final class FlagAttributeKey {
    public static final FlagAttributeKey INSTANCE = new FlagAttributeKey();

    public final String key = "$ip";

    private FlagAttributeKey() {
    }
}
