/*
 * Gathers unrelated static helpers: a snapshot of a preference store's keys, inset fitting across
 * SDK levels, coroutine context joining and JSON-to-map conversion.
 */
package app.core;

import android.os.Build;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.coroutines.CoroutineContext;

import org.json.JSONObject;

/** Shared static helpers. */
public final class ScopeFactory {
    private ScopeFactory() {
    }

    /** The keys a preference store holds now. */
    public static Iterable<String> keys(PreferenceStore store) {
        // Copies the keys into a new list, so later writes to the store don't change what the
        // caller iterates.
        return new ArrayList<>(store.prefs.getAll().keySet());
    }

    /**
     * Whether the window's content is laid out inside the system bars. Before SDK 30 this is the
     * decor view's stable, hide-navigation and fullscreen layout flags (1792), cleared to fit.
     */
    public static void setFitsSystemWindows(Window window, boolean fits) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(fits);
            return;
        }
        View decorView = window.getDecorView();
        int visibility = decorView.getSystemUiVisibility();
        // Example: with visibility 0, fits false sets it to 1792 and fits true clears it back to
        // 0, and other bits stay as they were.
        decorView.setSystemUiVisibility(fits ? visibility & ~1792 : visibility | 1792);
    }

    public static CoroutineContext combine(CoroutineContext first, CoroutineContext second) {
        // Elements of second replace the elements of first that have the same key.
        return first.plus(second);
    }

    /** The object's entries as a map; nested objects become maps too when deep is set. */
    public static Map<String, Object> jsonToMap(JSONObject json, boolean deep) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.opt(key);
            // Arrays and every other value, JSONObject.NULL included, are kept unchanged, in the
            // order the object's keys iterate.
            map.put(key, deep && value instanceof JSONObject ? jsonToMap((JSONObject) value, true) : value);
        }
        return map;
    }
}
