/*
 * Carries the id of the offering that a purchase came from.
 */
package app.core;

/** The offering a purchase was made from */
public final class OfferingContext {
    public final String offeringId;

    public OfferingContext(String offeringId) {
        this.offeringId = offeringId;
    }
}
