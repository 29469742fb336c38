/*
 * Serializes only the checkpoint name into a parcel; flags is ignored.
 */
package app.checkpoints;

import android.os.Parcel;

/** Asks the blockstore to remove the checkpoint with this name. */
public final class DeleteCheckpointRequest {
    private final String name;

    public DeleteCheckpointRequest(String name) {
        this.name = name;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }
}
