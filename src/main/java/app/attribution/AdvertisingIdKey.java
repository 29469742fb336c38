/*
 * A singleton holding the attribute key under which the advertising ID is sent.
 */
package app.attribution;

/** The subscriber attribute that carries the device's advertising ID. */
public final class AdvertisingIdKey {
    public static final AdvertisingIdKey INSTANCE = new AdvertisingIdKey();

    public final String key = "$amazonAdId";

    private AdvertisingIdKey() {
    }
}
