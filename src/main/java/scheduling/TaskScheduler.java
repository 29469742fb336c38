package scheduling;

/** The sync scheduler a kind-8 StorageMigrationTask is handed. */
public class TaskScheduler {
}
