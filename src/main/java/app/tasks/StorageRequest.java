package app.tasks;

import app.core.PreferenceStore;

/** The store whose entries a kind-1 DeferredTask sweeps. */
public final class StorageRequest {
    /**
     * Set once in the constructor and never replaced.
     */
    public final PreferenceStore store;

    public StorageRequest(PreferenceStore store) {
        this.store = store;
    }
}
