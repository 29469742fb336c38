// Stand-in for Google Play services' blockstore service: keeps checkpoints in memory and answers each call
// through the caller's callback binder (status, message, then the call's result). A read of a checkpoint that
// is not stored succeeds with no bytes.
package com.google.android.gms.auth.blockstore.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

/**
 * Checkpoints live only in this object's map and are lost with it, unlike Play services' Block
 * Store, which keeps data across app reinstalls; only codes 10, 12 and 13 are answered here.
 */
public class IBlockstoreService extends Binder {
    public static final String DESCRIPTOR = "com.google.android.gms.auth.blockstore.internal.IBlockstoreService";
    public static final String CALLBACK_DESCRIPTOR = "com.google.android.gms.auth.blockstore.internal.IBlockstoreCallback";

    private final Map<String, byte[]> checkpoints = new HashMap<>();

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 10 && code != 12 && code != 13) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        IBinder callback = data.readStrongBinder();
        if (data.readInt() == 0) {
            throw new IllegalArgumentException("Missing checkpoint request");
        }
        String name = data.readString();
        Parcel answer = Parcel.obtain();
        answer.writeInterfaceToken(CALLBACK_DESCRIPTOR);
        synchronized (checkpoints) {
            if (code == 12) {
                byte[] bytes = data.createByteArray();
                checkpoints.put(name, bytes);
                answer.writeInt(0);
                answer.writeString(null);
                answer.writeInt(bytes.length);
            } else if (code == 10) {
                answer.writeInt(0);
                answer.writeString(null);
                answer.writeByteArray(checkpoints.get(name));
            } else {
                answer.writeInt(0);
                answer.writeString(null);
                answer.writeInt(checkpoints.remove(name) != null ? 1 : 0);
            }
        }
        try {
            callback.transact(1, answer, null, IBinder.FLAG_ONEWAY);
        } finally {
            answer.recycle();
        }
        return true;
    }
}
