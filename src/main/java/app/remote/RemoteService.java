/*
 * Passes the binder and descriptor straight to its superclass e and adds nothing of its own.
 */
package app.remote;

import android.os.IBinder;

import com.google.android.gms.internal.play_billing.e;

/** Proxy to a remote service's binder under the service's interface descriptor. */
public final class RemoteService extends e {
    public RemoteService(IBinder remote, String descriptor) {
        super(remote, descriptor);
    }
}
