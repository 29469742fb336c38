/*
 * Pairs one product's details with the JSON of every purchase made of it. Both references are
 * stored as passed and never replaced, and getDetails simply returns the details field.
 */
package history;

import billing.DetailsRecord;

import org.json.JSONObject;

import java.util.List;

/** A product's details with the purchases made of it (each as its purchase JSON). */
public final class PurchaseHistoryRecord {
    public final DetailsRecord details;
    public final List<JSONObject> purchases;

    public PurchaseHistoryRecord(DetailsRecord details, List<JSONObject> purchases) {
        this.details = details;
        this.purchases = purchases;
    }

    public DetailsRecord getDetails() {
        return details;
    }
}
