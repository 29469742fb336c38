package app.tasks;

import app.core.PreferenceStore;

import storage.BackupStorage;

/** Where a kind-1 DeferredTask puts swept entries, and the store whose queue it flushes afterwards. */
public final class StorageHolder {
    /**
     * Both stores are set once in the constructor and held as given.
     */
    public final BackupStorage backupStorage;
    public final PreferenceStore syncStorage;

    public StorageHolder(BackupStorage backupStorage, PreferenceStore syncStorage) {
        this.backupStorage = backupStorage;
        this.syncStorage = syncStorage;
    }
}
