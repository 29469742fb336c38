/*
 * A subclass of a_2 built on a binder and a descriptor string; its service interface factory wraps
 * each binder in a RemoteService with that same descriptor.
 */
package app.remote;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.common.internal.a_2;

/** Client of a remote service whose interface is a RemoteService with the given descriptor. */
public final class RemoteClient extends a_2 {
    private final String descriptor;

    public RemoteClient(IBinder binder, String descriptor) {
        super(binder);
        this.descriptor = descriptor;
    }

    @Override
    protected IInterface createServiceInterface(IBinder binder) {
        // Every call builds a new RemoteService and reuses the stored descriptor.
        return new RemoteService(binder, descriptor);
    }
}
