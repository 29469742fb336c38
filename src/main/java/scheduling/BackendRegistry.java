/*
 * Maps names to transport backends in a ConcurrentHashMap, so threads may register and look up at
 * the same time. Registering a name again replaces its backend; lookup of an unknown name gives
 * null.
 */
package scheduling;

import transport.TransportBackend;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Transport backends by name. */
public final class BackendRegistry {
    private final Map<String, TransportBackend> backends = new ConcurrentHashMap<>();

    public void register(String name, TransportBackend backend) {
        backends.put(name, backend);
    }

    public TransportBackend lookup(String name) {
        return backends.get(name);
    }
}
