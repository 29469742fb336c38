/*
 * Shared parcel constants, kept in a class that cannot be instantiated.
 */
package app.blockstore;

/** Parcel constants of the blockstore calls: MARKER is the presence marker written before a request. */
public final class BlockstoreParcels {
    public static final int MARKER = 1;

    private BlockstoreParcels() {
    }
}
