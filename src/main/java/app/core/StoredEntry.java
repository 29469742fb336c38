/*
 * Pairs an id with the text value stored under it.
 */
package app.core;

/** A value kept in a PreferenceStore under its id. */
public final class StoredEntry {
    public final String id;
    public final String value;

    public StoredEntry(String id, String value) {
        this.id = id;
        this.value = value;
    }
}
