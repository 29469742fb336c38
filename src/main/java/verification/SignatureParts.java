/*
 * Holds the five byte arrays split out of a signature header. The constructor stores the arrays as
 * given without copying, so the caller and this object share them, and the code here does not
 * check their lengths.
 */
package verification;

/** The parts of a signature header: the intermediate key with its expiration and root signature, the salt and the payload signature. */
public final class SignatureParts {
    public final byte[] intermediateKey;
    public final byte[] expiration;
    public final byte[] intermediateSignature;
    public final byte[] salt;
    public final byte[] payload;

    public SignatureParts(byte[] intermediateKey, byte[] expiration, byte[] intermediateSignature, byte[] salt, byte[] payload) {
        this.intermediateKey = intermediateKey;
        this.expiration = expiration;
        this.intermediateSignature = intermediateSignature;
        this.salt = salt;
        this.payload = payload;
    }
}
