/*
 * Results go to the AttributesCallback as a map keyed by attribute name instead of being returned.
 */
package app.attribution;

import android.app.Application;

import app.callbacks.AttributesCallback;

/** Reads the device's advertising attributes. */
public interface AdvertisingIdProvider {
    void loadAdvertisingId(Application application, AttributesCallback callback);
}
