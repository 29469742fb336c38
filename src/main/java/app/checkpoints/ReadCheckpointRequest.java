/*
 * Serializes only the name of the checkpoint to read back; flags has no effect.
 */
package app.checkpoints;

import android.os.Parcel;

/** Asks the blockstore to read back the checkpoint with this name. */
public final class ReadCheckpointRequest {
    private final String name;

    public ReadCheckpointRequest(String name) {
        this.name = name;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }
}
