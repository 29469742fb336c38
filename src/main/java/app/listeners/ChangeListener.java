/*
 * Forwards each preference change to a KeysetHandle as a one-entry map from the changed key to its
 * current value, read through getAll.
 */
package app.listeners;

import android.content.SharedPreferences;

import java.util.Collections;

import app.keyset.KeysetHandle;

/** Kind 19: reports each changed preference to the handle as {key: new value} (null when removed). */
public final class ChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    private final KeysetHandle handle;

    public ChangeListener(KeysetHandle handle, int kind) {
        this.handle = handle;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // getAll holds no entry for a removed key, so that key maps to null, which singletonMap
        // accepts.
        handle.reply(Collections.singletonMap(key, prefs.getAll().get(key)));
    }
}
