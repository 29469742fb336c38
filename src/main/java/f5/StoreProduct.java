package f5;

/** A store product; it prints as its id. */
public final class StoreProduct {
    public final String a;

    public StoreProduct(String productId) {
        this.a = productId;
    }

    @Override
    public String toString() {
        return a;
    }
}
