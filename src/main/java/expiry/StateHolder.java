package expiry;

/** The verification state a kind-2 StorageMigrationTask is handed. */
public class StateHolder {
}
