package purchases;

/** The offerings a load hands to its listener. */
public final class OfferingRecord {
}
