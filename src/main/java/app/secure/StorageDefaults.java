package app.secure;

import kotlin.collections.MapsKt;

public abstract class StorageDefaults {

    /**
     * Shared kind-0 task whose five fields all reference the same MapsKt.emptyMap().
     */
    public static final StorageMigrationTask DEFAULT_TASK = new StorageMigrationTask(
            MapsKt.emptyMap(), MapsKt.emptyMap(), MapsKt.emptyMap(), MapsKt.emptyMap(), MapsKt.emptyMap()
    );

}
