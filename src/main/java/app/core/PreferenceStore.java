/*
 * Reads entries straight from the SharedPreferences file, while writes go through a WriteQueue
 * over the same file, so get sees a queued write only after a flush.
 */
package app.core;

import android.content.SharedPreferences;

/** Entries kept in a SharedPreferences file; writes wait in its queue until flushed. */
public final class PreferenceStore {
    public final SharedPreferences prefs;
    public final WriteQueue queue;

    public PreferenceStore(SharedPreferences prefs) {
        this.prefs = prefs;
        this.queue = new WriteQueue(prefs);
    }

    /** The committed entry under key, or null when there is none. */
    public StoredEntry get(String key) {
        Object value = prefs.getAll().get(key);
        return value == null ? null : new StoredEntry(key, String.valueOf(value));
    }
}
