/*
 * Five material kinds; KeyDataMessage starts at UNKNOWN_KEYMATERIAL.
 */
package tinkproto;

/** Kind of the material a key data message carries. */
public enum KeyMaterialKind {
    UNKNOWN_KEYMATERIAL,
    SYMMETRIC,
    ASYMMETRIC_PRIVATE,
    ASYMMETRIC_PUBLIC,
    REMOTE
}
