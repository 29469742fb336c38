/*
 * Holds a Backend and a concurrent page cache that ResponseCallback fills, keyed as firstKey, a
 * slash, then pageId.
 */
package app.purchases;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import z3.Backend;

/** Requests backend pages through backend and keeps each page it received under "firstKey/pageId". */
public final class BackendHelper {
    public final Backend backend;
    /**
     * ConcurrentHashMap rejects null keys and values, so a null page throws on put.
     */
    public final Map pages = new ConcurrentHashMap();

    public BackendHelper(Backend backend) {
        this.backend = backend;
    }
}
