/*
 * Wraps a store product's id, and toString returns it unchanged, so string joins show only the id.
 */
package f5;

/** A store product; it prints as its id. */
public final class StoreProduct {
    public final String productId;

    public StoreProduct(String productId) {
        this.productId = productId;
    }

    @Override
    public String toString() {
        return productId;
    }
}
