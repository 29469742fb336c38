// Stand-in for Google Play services' base service client: hands out the connected service's interface.
package com.google.android.gms.common.internal;

import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.IInterface;

public abstract class a_2 {
    private final IBinder binder;

    /** The binder of the connected service, or null when the client is not connected. */
    protected a_2(IBinder binder) {
        this.binder = binder;
    }

    /** The connected service; a missing or dead binder fails like a lost connection. */
    public IInterface q() throws DeadObjectException {
        if (binder == null || !binder.isBinderAlive()) {
            throw new DeadObjectException();
        }
        return createServiceInterface(binder);
    }

    protected abstract IInterface createServiceInterface(IBinder binder);
}
