package storage;

/** The remote storage a kind-8 StorageMigrationTask is handed. */
public class StorageBackend {
}
