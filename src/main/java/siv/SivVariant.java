/*
 * Lists the three prefix variants an AES-SIV key can use.
 */
package siv;

/** How an AES-SIV key's outputs are prefixed. */
public enum SivVariant {
    TINK,
    CRUNCHY,
    NO_PREFIX
}
