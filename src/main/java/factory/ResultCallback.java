/*
 * A one-method callback that builds its result only when get is called.
 */
package factory;

/** Builds its result when asked. */
public interface ResultCallback {
    Object get();
}
