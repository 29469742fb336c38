/*
 * Holds fixed AES-SIV settings; a 64-byte key size holds two 32-byte AES keys.
 */
package siv;

/** AES-SIV key parameters: key size in bytes (two AES keys) and variant. */
public final class SivParams {
    public final int keySize;
    public final SivVariant variant;

    public SivParams(int keySize, SivVariant variant) {
        this.keySize = keySize;
        this.variant = variant;
    }
}
