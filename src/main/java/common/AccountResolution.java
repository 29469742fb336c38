/*
 * Result of resolving an account: the connection status and the binder of its account accessor,
 * which an AccountAccessorProxy can wrap.
 */
package common;

import android.os.IBinder;

import connection.ConnectionStatus;

/** The resolved account: its status and the binder of its account accessor. */
public final class AccountResolution {
    public final ConnectionStatus status;
    public final IBinder accessorBinder;

    public AccountResolution(ConnectionStatus status, IBinder accessorBinder) {
        this.status = status;
        this.accessorBinder = accessorBinder;
    }
}
