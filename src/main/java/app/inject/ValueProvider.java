/*
 * Same one-method shape as InstanceProvider: get returns an untyped Object to cast.
 */
package app.inject;

/** Supplies a value when asked. */
public interface ValueProvider {
    Object get();
}
