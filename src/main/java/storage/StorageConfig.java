package storage;

/** The storage settings a kind-7 StorageMigrationTask is handed. */
public class StorageConfig {
}
