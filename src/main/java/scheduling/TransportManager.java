package scheduling;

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
}
