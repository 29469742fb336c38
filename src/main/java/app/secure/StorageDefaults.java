package app.secure;

import collections.Empty;

public abstract class StorageDefaults {

    /**
     * Shared kind-0 task whose five fields all reference the same Empty.INSTANCE.
     */
    public static final StorageMigrationTask DEFAULT_TASK = new StorageMigrationTask(
            Empty.INSTANCE, Empty.INSTANCE, Empty.INSTANCE, Empty.INSTANCE, Empty.INSTANCE
    );

}
