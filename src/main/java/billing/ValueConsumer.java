/*
 * Single-method callback, so a lambda can serve as either the success sink or the failure sink of
 * a load.
 */
package billing;

/** Receives a loaded value (null when the load failed). */
public interface ValueConsumer {
    void accept(Object value);
}
