/*
 * A constant holder that cannot be instantiated; VALUE is 1 for every reader and writer.
 */
package app.parcels;

/** VALUE is the presence marker written before an optional parcelable. */
public final class ParcelMarker {
    public static final int VALUE = 1;

    private ParcelMarker() {
    }
}
