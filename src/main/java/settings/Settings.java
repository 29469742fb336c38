/*
 * Holds one SyncGuard, and every TransportManager built from these settings dispatches under it.
 */
package settings;

import scheduling.SyncGuard;

/** A transport's settings: the guard its dispatches run under. */
public final class Settings {
    public final SyncGuard guard;

    public Settings(SyncGuard guard) {
        this.guard = guard;
    }
}
