/*
 * Pairs a mutable stored value with its mutable query timestamp.
 */
package expiry;

/** A stored value and the Date it was queried at (null when never). */
public final class TimedHolder {
    public Object value;
    public Object timestamp;
}
