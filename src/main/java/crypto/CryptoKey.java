/*
 * Encrypts strings with AES/GCM under one key. encrypt converts the text to UTF-8 and lets the
 * cipher choose a fresh IV at init; seal then puts that IV before the ciphertext and
 * Base64-encodes the whole. Example: with a 12-byte IV, "hello" gives 5 ciphertext bytes plus
 * GCM's 16-byte tag, which is 33 bytes or 44 Base64 characters.
 */
package crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

/** The cipher store's key: values are sealed with AES-GCM and kept as Base64 of IV and ciphertext. */
public final class CryptoKey {
    private final SecretKey key;

    public CryptoKey(SecretKey key) {
        this.key = key;
    }

    public String encrypt(String value) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return seal(cipher, value.getBytes(StandardCharsets.UTF_8));
    }

    /** Base64 of the cipher's IV (if any) followed by data encrypted with it. */
    public static String seal(Cipher cipher, byte[] data) throws GeneralSecurityException {
        byte[] iv = cipher.getIV() == null ? new byte[0] : cipher.getIV();
        byte[] sealed = cipher.doFinal(data);
        // copyOf pads the IV with zeros to the full length, and arraycopy then fills that tail
        // with the ciphertext.
        byte[] out = Arrays.copyOf(iv, iv.length + sealed.length);
        System.arraycopy(sealed, 0, out, iv.length, sealed.length);
        return Base64.getEncoder().encodeToString(out);
    }
}
