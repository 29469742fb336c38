// Stand-in for the Play Store's billing service (its binder proxy). It answers "unpaid": nothing is owned and no
// product is listed unless a test adds to owned / products. A dead binder fails every call with DeadObjectException.
package com.google.android.gms.internal.play_billing;

import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ResultReceiver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class b_2 extends e implements d_2 {
    /** Purchase tokens the user owns. */
    public final Set<String> owned = new HashSet<>();
    /** Product ids the store lists. */
    public final Set<String> products = new HashSet<>();

    public b_2(IBinder binder) {
        super(binder, "billing.InAppBillingService");
    }

    private void checkAlive() throws RemoteException {
        if (!b.isBinderAlive()) {
            throw new DeadObjectException();
        }
    }

    /** In-app messages for the package: an unpaid user has none, answered with code 0. */
    public void u(String packageName, Bundle extras, ResultReceiver receiver) throws RemoteException {
        checkAlive();
        receiver.send(0, new Bundle());
    }

    /** 0 when the token is owned (it is then used up), 8 when it isn't. */
    public int consume(String packageName, String token) throws RemoteException {
        checkAlive();
        return owned.remove(token) ? 0 : 8;
    }

    /** 0 when the token is owned, 8 when it isn't. */
    public int acknowledge(String packageName, String token) throws RemoteException {
        checkAlive();
        return owned.contains(token) ? 0 : 8;
    }

    /** The listed ones among the ids. */
    public List<String> productDetails(String packageName, String type, List<String> ids) throws RemoteException {
        checkAlive();
        List<String> found = new ArrayList<>();
        for (String id : ids) {
            if (products.contains(id)) {
                found.add(id);
            }
        }
        return found;
    }
}
