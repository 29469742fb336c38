/*
 * A one-method supplier of an untyped value, returned by produce.
 */
package functions;

/** Supplies a value on demand. */
public interface Producer {
    Object produce();
}
