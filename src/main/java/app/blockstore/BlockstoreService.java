/*
 * Each call goes out one-way with no reply parcel, so transact returns before the service acts,
 * and any result must come back separately.
 */
package app.blockstore;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Proxy to the blockstore service's binder; calls are one-way and answered on a callback binder. */
public final class BlockstoreService implements IInterface {
    private final IBinder remote;

    public BlockstoreService(IBinder remote) {
        this.remote = remote;
    }

    /** Sends the call and recycles its parcel. */
    public void transact(Parcel data, int code) throws RemoteException {
        try {
            remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            // Recycling in finally frees the parcel even when transact throws; callers must not
            // touch data afterwards.
            data.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
