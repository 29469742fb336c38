/*
 * Copies the given map, so the caller's later changes do not reach it.
 */
package setup;

import java.util.HashMap;
import java.util.Map;

/** The options of the plugin's init call. */
public final class InitOptions {
    public final Map values;

    public InitOptions(Map values) {
        this.values = new HashMap(values);
    }
}
