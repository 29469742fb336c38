/*
 * Holds the backend registry and guard a dispatch uses. The second constructor takes the registry
 * from the config and the guard from the settings, so managers built from one Settings share its
 * guard and dispatch one at a time.
 */
package scheduling;

import cache.Cache;
import config.Config;
import settings.Settings;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

/** Sends transport requests to the backends registered by name, one dispatch at a time. */
public final class TransportManager {
    public static final Logger LOGGER = Logger.getLogger("TransportManager");
    public final BackendRegistry registry;
    public final SyncGuard guard;

    public TransportManager(BackendRegistry registry, SyncGuard guard) {
        this.registry = registry;
        this.guard = guard;
    }

    /** Built by StorageMigrationTask.get(): the config's backends, dispatched under the settings' guard. */
    public TransportManager(Executor executor, Config config, Settings settings, Cache first, Cache second) {
        this(config.registry, settings.guard);
    }
}
