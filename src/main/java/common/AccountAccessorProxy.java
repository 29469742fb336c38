/*
 * Wraps the binder of an account accessor that lives in another process; asBinder returns that
 * same binder so it can be passed through IPC.
 */
package common;

import android.os.IBinder;

/** An AccountAccessor in another process, reached through its binder. */
public final class AccountAccessorProxy implements AccountAccessor {
    private final IBinder remote;

    public AccountAccessorProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
