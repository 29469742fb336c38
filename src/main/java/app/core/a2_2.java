package app.core;

/** The offering a purchase was made from; a is its id. */
public final class a2_2 {
    public final String a;

    public a2_2(String offeringId) {
        this.a = offeringId;
    }
}
