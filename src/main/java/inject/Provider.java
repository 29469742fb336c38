/*
 * A one-method provider whose get returns an untyped instance on demand.
 */
package inject;

/** Supplies an instance when asked. */
public interface Provider {
    Object get();
}
