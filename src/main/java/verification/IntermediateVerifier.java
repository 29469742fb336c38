/*
 * Wraps a raw Ed25519 public key so signatures can be checked through the JDK's Ed25519 support.
 * The key is wrapped into an X.509 encoding, which KeyFactory needs, and a Signature object is
 * built fresh for every call. Every failure surfaces as a GeneralSecurityException.
 */
package verification;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/** Verifies Ed25519 signatures with a raw 32-byte public key (the root key or an intermediate key). */
public final class IntermediateVerifier {
    /** DER header of an X.509 Ed25519 public key; the raw key follows it. */
    private static final byte[] X509_PREFIX = {0x30, 0x2a, 0x30, 0x05, 0x06, 0x03, 0x2b, 0x65, 0x70, 0x03, 0x21, 0x00};

    public final Ed25519Verify verifier;

    public IntermediateVerifier(byte[] publicKey) {
        // The clone means later changes to the caller's array cannot alter the stored key.
        verifier = new Ed25519Verify(publicKey.clone());
    }

    public static final class Ed25519Verify {
        private final byte[] publicKey;

        Ed25519Verify(byte[] publicKey) {
            this.publicKey = publicKey;
        }

        public void verify(byte[] signature, byte[] data) throws GeneralSecurityException {
            // The length is checked on each verify, not at construction, so a wrong-sized key is
            // accepted by the constructor and only fails here.
            if (publicKey.length != 32) {
                throw new GeneralSecurityException("Ed25519 public key must be 32 bytes, got " + publicKey.length);
            }
            // 12 header bytes plus 32 key bytes make a 44-byte encoded key.
            byte[] encoded = new byte[X509_PREFIX.length + 32];
            System.arraycopy(X509_PREFIX, 0, encoded, 0, X509_PREFIX.length);
            System.arraycopy(publicKey, 0, encoded, X509_PREFIX.length, 32);
            // Throws NoSuchAlgorithmException, itself a GeneralSecurityException, on a runtime
            // without an Ed25519 provider.
            PublicKey key = KeyFactory.getInstance("Ed25519").generatePublic(new X509EncodedKeySpec(encoded));
            Signature check = Signature.getInstance("Ed25519");
            check.initVerify(key);
            check.update(data);
            // A false result is turned into an exception, so callers only need to handle
            // exceptions; a malformed signature can also make verify throw SignatureException.
            if (!check.verify(signature)) {
                throw new GeneralSecurityException("Signature does not verify");
            }
        }
    }
}
