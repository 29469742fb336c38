/*
 * UNKNOWN_STATUS is KeysetKey's starting status, and KeysetEntry maps it to null.
 */
package tinkproto;

/** Status of a key in a stored keyset; the declaration order gives the wire numbers. */
public enum KeyStatus {
    UNKNOWN_STATUS,
    ENABLED,
    DISABLED,
    DESTROYED
}
