/*
 * Three statuses; KeysetEntry maps any other stored status to null.
 */
package tinkcore;

/** Status of a keyset entry as the keyset's users see it. */
public enum EntryStatus {
    ENABLED,
    DISABLED,
    DESTROYED
}
