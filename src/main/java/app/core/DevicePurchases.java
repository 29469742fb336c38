/*
 * Filters the device's purchase records by product id and purchase time, then adds the matches to
 * synced and reports them. Matching runs under the object's lock, and the listener is called after
 * the lock is released.
 */
package app.core;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * The purchases known to this device, as records with "productId" and "purchaseTime" (ms). A sync
 * marks the matching ones synced and hands them to the listener.
 */
public final class DevicePurchases {

    public final List<JSONObject> purchases;
    public final List<JSONObject> synced = new ArrayList<>();

    public DevicePurchases(List<JSONObject> purchases) {
        this.purchases = purchases;
    }

    /** Syncs the purchases of the given products made up to the date. */
    public void sync(Date until, Set productIds, Set subscriptionIds, SyncListener listener) {
        List<JSONObject> found = new ArrayList<>();
        synchronized (this) {
            for (JSONObject purchase : purchases) {
                String productId = purchase.optString("productId");
                boolean listed = productIds.contains(productId) || subscriptionIds.contains(productId);
                // optLong gives 0 for a missing purchaseTime, so such a record matches any date at
                // or after the epoch; an until of 5000 ms keeps a record at 5000 but not one at
                // 5001.
                if (listed && purchase.optLong("purchaseTime") <= until.getTime()) {
                    found.add(purchase);
                    // contains keeps each record in synced only once, while found still lists
                    // earlier matches again.
                    if (!synced.contains(purchase)) {
                        synced.add(purchase);
                    }
                }
            }
        }
        listener.onSynced(found);
    }
}
