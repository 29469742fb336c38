/*
 * Pairs a SharedPreferences file with a key prefix. Both are fixed at construction, and the prefix
 * is neither checked nor applied here.
 */
package prefs;

import android.content.SharedPreferences;

/** The part of a preferences file whose keys start with prefix. */
public final class PrefixedPreferences {
    public final SharedPreferences preferences;
    public final String prefix;

    public PrefixedPreferences(SharedPreferences preferences, String prefix) {
        this.preferences = preferences;
        this.prefix = prefix;
    }
}
