/*
 * Collects key-value writes in memory and commits them to the preferences file in one synchronous
 * batch, with every method holding the queue's lock.
 */
package app.core;

import android.content.SharedPreferences;

import java.util.LinkedHashMap;
import java.util.Map;

/** Writes queued for a preferences file; flush() commits them together. */
public final class WriteQueue {
    private final SharedPreferences prefs;
    private final Map<String, String> pending = new LinkedHashMap<>();

    public WriteQueue(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public synchronized void put(String key, String value) {
        // A second put for the same key replaces the pending value but keeps the key's first
        // position.
        pending.put(key, value);
    }

    public synchronized void flush() {
        if (pending.isEmpty()) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, String> entry : pending.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
        pending.clear();
    }
}
