/*
 * The three ways an AES key can prefix its outputs.
 */
package aes;

/** How an AES key's outputs are prefixed. */
public enum AesVariant {
    TINK,
    CRUNCHY,
    NO_PREFIX
}
