// Stand-in for the Play libraries' base binder proxy: the remote binder (b) and its interface descriptor (c).
package com.google.android.gms.internal.play_billing;

import android.os.IBinder;
import android.os.IInterface;

public class e implements IInterface {
    public final IBinder b;
    public final String c;

    public e(IBinder b, String c) {
        this.b = b;
        this.c = c;
    }

    @Override
    public IBinder asBinder() {
        return b;
    }
}
