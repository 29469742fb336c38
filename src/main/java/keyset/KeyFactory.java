/*
 * Creates a fresh 256-bit AES key on every call and stores a cipher-sealed copy of its raw bytes
 * under WRAPPED_KEY in the private preferences file PREFS. It then returns the usable key wrapped
 * as a CryptoKey. Each call overwrites any sealed key stored before.
 */
package keyset;

import android.content.Context;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import crypto.CryptoKey;

/**
 * Makes the storage key: a new AES key, kept in the context's preferences sealed by the given
 * (authenticated) cipher, so reading it back needs that cipher's key again.
 */
public class KeyFactory {
    public static final String PREFS = "FlutterSecureKeyStorage";
    public static final String WRAPPED_KEY = "storageKey";

    public CryptoKey createCipher(Context context, Cipher cipher) throws GeneralSecurityException {
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(256);
        SecretKey key = generator.generateKey();
        String sealed = CryptoKey.seal(cipher, key.getEncoded());
        // commit writes synchronously, so the sealed key is on disk before the key is returned.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(WRAPPED_KEY, sealed).commit();
        return new CryptoKey(key);
    }
}
