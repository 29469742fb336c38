/*
 * Called by AdvertisingIdProvider with the attributes read, keyed by attribute name.
 */
package app.callbacks;

import java.util.Map;

/** Receives subscriber attributes by key. */
public interface AttributesCallback {
    void onResult(Map attributes);
}
