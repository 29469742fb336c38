package app.secure;

import app.collections.EmptyMap;

public abstract class StorageDefaults {

    /**
     * Shared kind-0 task whose five fields all reference the same EmptyMap.INSTANCE.
     */
    public static final StorageMigrationTask DEFAULT_TASK = new StorageMigrationTask(
            EmptyMap.INSTANCE, EmptyMap.INSTANCE, EmptyMap.INSTANCE, EmptyMap.INSTANCE, EmptyMap.INSTANCE
    );

}
