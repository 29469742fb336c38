/*
 * Settles a TaskResult with a blockstore service's answer. Only transaction code 1 is handled: the
 * parcel is checked against DESCRIPTOR, status and message are read, and kind picks how the rest
 * is decoded.
 */
package app.blockstore;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import app.tasks.TaskResult;

/**
 * The binder the blockstore service answers on: status, message, then the result, which kind 0 (read)
 * reads as bytes, kind 1 (create) as the stored byte count and kind 2 (delete) as whether one was removed.
 */
public final class BlockstoreCallback extends Binder {
    static final String DESCRIPTOR = "com.google.android.gms.auth.blockstore.internal.IBlockstoreCallback";

    private final TaskResult task;
    private final int kind;

    public BlockstoreCallback(TaskResult task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Any other code, including the binder's own transactions, gets Binder's default handling.
        if (code != 1) {
            return super.onTransact(code, data, reply, flags);
        }
        // enforceInterface throws SecurityException when the parcel's interface token differs from
        // DESCRIPTOR.
        data.enforceInterface(DESCRIPTOR);
        int status = data.readInt();
        String message = data.readString();
        if (status != 0) {
            task.fail(new Exception("Blockstore call failed with status " + status + ": " + message));
        } else if (kind == 0) {
            task.complete(data.createByteArray());
        } else if (kind == 1) {
            task.complete(data.readInt());
        } else {
            // Any kind other than 0 and 1 decodes a boolean; for example, an int of 1 completes
            // the task with true.
            task.complete(data.readInt() != 0);
        }
        return true;
    }
}
