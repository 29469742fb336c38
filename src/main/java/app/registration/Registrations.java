/*
 * Registers preference listeners and keeps a strong reference to each, filed under its store in a
 * weak-keyed map, so a listener lives as long as its store is reachable.
 */
package app.registration;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import app.core.PreferenceStore;

/** Registers change listeners on preference stores; each stays registered as long as its store lives. */
public final class Registrations {
    // SharedPreferences keeps its listeners weakly, so they are held here for the store's lifetime.
    private static final Map<PreferenceStore, List<SharedPreferences.OnSharedPreferenceChangeListener>> HELD = new WeakHashMap<>();

    private Registrations() {
    }

    public static void register(PreferenceStore store, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // WeakHashMap is not thread-safe, so every access locks on the map itself.
        synchronized (HELD) {
            HELD.computeIfAbsent(store, s -> new ArrayList<>()).add(listener);
        }
        // Registration happens outside the lock; the listener is already held, so it cannot be
        // collected before it is registered.
        store.prefs.registerOnSharedPreferenceChangeListener(listener);
    }
}
