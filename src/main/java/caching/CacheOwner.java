/*
 * Ties a cache to the prefixed preferences store that it is kept in, fixed at construction.
 */
package caching;

import prefs.PrefixedPreferences;

/** A cache kept in its prefixed preferences store. */
public final class CacheOwner {
    public final PrefixedPreferences store;

    public CacheOwner(PrefixedPreferences store) {
        this.store = store;
    }
}
