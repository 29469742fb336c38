/*
 * put records the entry's value under its id in the store's queue; nothing is written to storage
 * here.
 */
package storage;

import app.core.PreferenceStore;
import app.core.StoredEntry;

/** Backup copies of stored entries, queued on a preference store until its queue is flushed. */
public final class BackupStorage {
    public final PreferenceStore store;

    public BackupStorage(PreferenceStore store) {
        this.store = store;
    }

    public void put(StoredEntry entry) {
        store.queue.put(entry.id, entry.value);
    }
}
