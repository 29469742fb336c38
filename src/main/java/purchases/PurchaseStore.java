package purchases;

/** The purchases repository that kind-7 and kind-8 StorageMigrationTasks require. */
public class PurchaseStore {
}
