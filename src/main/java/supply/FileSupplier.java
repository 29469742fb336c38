/*
 * Single method returning an untyped file object.
 */
package supply;

/** Gives the file a store keeps its data in; handed in by the store's user. */
public interface FileSupplier {
    Object get();
}
