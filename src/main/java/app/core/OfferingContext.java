package app.core;

/** The offering a purchase was made from; a is its id. */
public final class OfferingContext {
    public final String a;

    public OfferingContext(String offeringId) {
        this.a = offeringId;
    }
}
