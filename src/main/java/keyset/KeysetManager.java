/*
 * Holds the secure storage's context, key factory, current storage key and active store, and moves
 * legacy values into the cipher store. migrateData encrypts every legacy value with the given key
 * into the target preferences. markMigrated sets the MIGRATED flag to "true" in the configuration
 * preferences through apply, which writes asynchronously and does not report failure. The
 * configuration handle's first element must be a SharedPreferences, or markMigrated throws
 * ClassCastException.
 */
package keyset;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

import app.keyset.KeysetHandle;
import crypto.CryptoKey;
import legacy.LegacyStore;

/**
 * The secure storage's state: the store reads use (the cipher store's SharedPreferences, or the
 * LegacyStore), the current storage cipher and the factory that makes a new one.
 */
public final class KeysetManager {
    /** Configuration key set to "true" once the legacy values live in the cipher store. */
    public static final String MIGRATED = "migratedToCipherStorage";

    public final Context context;
    public final KeyFactory cipherFactory;
    public CryptoKey storageCipher;
    public Object preferences;

    public KeysetManager(Context context, KeyFactory cipherFactory, CryptoKey storageCipher, Object preferences) {
        this.context = context;
        this.cipherFactory = cipherFactory;
        this.storageCipher = storageCipher;
        this.preferences = preferences;
    }

    /** Writes every legacy value into target, encrypted with cipher. */
    public void migrateData(LegacyStore legacy, SharedPreferences target, CryptoKey cipher) throws GeneralSecurityException {
        // The legacy values are copied into a new HashMap, the form encryptAll takes. The legacy
        // preferences themselves are left unchanged.
        encryptAll(new HashMap(legacy.getAll()), target, cipher);
    }

    /** Records in the storage configuration (a kind-0 KeysetHandle) that the migration is done. */
    public static void markMigrated(KeysetHandle configuration) {
        ((SharedPreferences) configuration.first).edit().putString(MIGRATED, "true").apply();
    }

    /** Stores each value as text encrypted with cipher; nothing is written unless all encrypt. */
    public static void encryptAll(HashMap data, SharedPreferences prefs, CryptoKey cipher) throws GeneralSecurityException {
        // All values go through one editor, so they become visible together when commit runs.
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry entry : (Iterable<Map.Entry>) data.entrySet()) {
            // String.valueOf turns values that are not text into text first, so an Integer 42 is
            // encrypted as "42" and a null as "null".
            editor.putString((String) entry.getKey(), cipher.encrypt(String.valueOf(entry.getValue())));
        }
        // commit blocks until the write finishes and returns false if it fails, which becomes an
        // IllegalStateException. If encrypt throws earlier, commit is never reached and nothing is
        // stored.
        if (!editor.commit()) {
            throw new IllegalStateException("Could not write the encrypted values");
        }
    }
}
