/*
 * defaults builds a new instance with no fields on every call.
 */
package purchases;

/** Optional traits of subscriber info; defaults() has none set. */
public final class InfoFlags {
    public static InfoFlags defaults() {
        return new InfoFlags();
    }
}
