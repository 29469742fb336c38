/*
 * Binds the blockstore binder; createServiceInterface wraps it in a BlockstoreService proxy for
 * sending calls.
 */
package app.blockstore;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.common.internal.a_2;

/** Client of the blockstore service; its service interface is a BlockstoreService. */
public final class BlockstoreClient extends a_2 {
    public BlockstoreClient(IBinder binder) {
        super(binder);
    }

    @Override
    protected IInterface createServiceInterface(IBinder binder) {
        return new BlockstoreService(binder);
    }
}
