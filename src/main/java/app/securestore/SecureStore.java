/*
 * Groups the two files the store writes, one included in backups and one excluded, with the
 * SecretKeySpec that seals their contents; all three are fixed at construction.
 */
package app.securestore;

import javax.crypto.spec.SecretKeySpec;

/** The secure store: a backed-up file, a file kept out of backups, and the key their contents are sealed with. */
public final class SecureStore {
    public final StoreFile backup;
    public final StoreFile noBackup;
    public final SecretKeySpec key;

    public SecureStore(StoreFile backup, StoreFile noBackup, SecretKeySpec key) {
        this.backup = backup;
        this.noBackup = noBackup;
        this.key = key;
    }
}
