/*
 * A single-method supplier of the current id as a String.
 */
package billing;

/** Tells which id the stored values should belong to now. */
public interface ProductLookup {
    String getCurrentId();
}
