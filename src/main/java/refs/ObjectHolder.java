/*
 * Keeps one value in a public, unsynchronized field that any step may read or overwrite.
 */
package refs;

/** A mutable slot shared by the steps of one collection. */
public final class ObjectHolder {
    public Object value;
}
