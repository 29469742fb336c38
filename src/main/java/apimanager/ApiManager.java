/*
 * Connections live in a ConcurrentHashMap shared across threads, which rejects null keys and
 * values.
 */
package apimanager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Keeps one ClientConnection per ApiKey. */
public final class ApiManager {
    public final Map<ApiKey, ClientConnection> connections = new ConcurrentHashMap<>();
}
