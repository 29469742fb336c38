/*
 * A public HashMap of factories by view type; putting the same type again replaces the earlier
 * factory.
 */
package app.registry;

import java.util.HashMap;

/** Platform view factories by view type. */
public final class ViewFactoryRegistry {
    public final HashMap<String, Object> factories = new HashMap<>();
}
