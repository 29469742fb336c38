package f5;

/** A store product; it prints as its id. */
public final class e0_2 {
    public final String a;

    public e0_2(String productId) {
        this.a = productId;
    }

    @Override
    public String toString() {
        return a;
    }
}
