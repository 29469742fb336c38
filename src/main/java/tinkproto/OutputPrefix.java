/*
 * Lists the prefix kinds a key's outputs can carry, with UNKNOWN_PREFIX at ordinal zero.
 */
package tinkproto;

/** How a key's id is put in front of its outputs; RAW adds nothing. */
public enum OutputPrefix {
    UNKNOWN_PREFIX,
    TINK,
    LEGACY,
    RAW,
    CRUNCHY
}
