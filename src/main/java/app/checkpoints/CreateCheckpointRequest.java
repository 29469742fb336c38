/*
 * Serializes the name, then the bytes, into a parcel; the two writes must keep this order for the
 * reader, and flags is ignored.
 */
package app.checkpoints;

import android.os.Parcel;

/** Asks the blockstore to store bytes under a checkpoint name. */
public final class CreateCheckpointRequest {
    private final String name;
    private final byte[] data;

    public CreateCheckpointRequest(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeByteArray(data);
    }
}
