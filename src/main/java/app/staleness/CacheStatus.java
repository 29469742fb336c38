/*
 * An immutable pair of booleans, set once in the constructor, that reports a cached value's age
 * against its reference time.
 */
package app.staleness;

/** Whether a cached value is newer than its reference (first), and whether the reference itself is fresh. */
public final class CacheStatus {
    public final boolean first;
    public final boolean second;

    public CacheStatus(boolean first, boolean second) {
        this.first = first;
        this.second = second;
    }
}
