/*
 * Immutable pair of an AES key size in bytes and its prefix variant.
 */
package aes;

/** AES key parameters: key size in bytes and variant. */
public final class AesParams {
    public final int keySize;
    public final AesVariant variant;

    public AesParams(int keySize, AesVariant variant) {
        this.keySize = keySize;
        this.variant = variant;
    }
}
