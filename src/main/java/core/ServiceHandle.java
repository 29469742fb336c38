package core;

/** The sign-in service a kind-7 StorageMigrationTask is handed. */
public class ServiceHandle {
}
