/*
 * Wraps the SharedPreferences used before the cipher store. The platform's getAll map must not be
 * modified, so migration copies it first.
 */
package legacy;

import android.content.SharedPreferences;

import java.util.Map;

/** The store used before the cipher store: its preferences hold the values to migrate. */
public final class LegacyStore {
    public final SharedPreferences prefs;

    public LegacyStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public Map<String, ?> getAll() {
        return prefs.getAll();
    }
}
