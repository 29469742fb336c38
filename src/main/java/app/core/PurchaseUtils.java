/*
 * Converts a purchase history record into stored entries keyed by each purchase's token.
 */
package app.core;

import history.PurchaseHistoryRecord;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Purchase conversions. */
public final class PurchaseUtils {
    private PurchaseUtils() {
    }

    /** One entry per purchase of the record: its purchase token as id, its JSON as value. */
    public static List toEntryList(PurchaseHistoryRecord record) {
        List<StoredEntry> entries = new ArrayList<>(record.purchases.size());
        for (JSONObject purchase : record.purchases) {
            // Entries keep the record's order, and each value is the purchase's whole JSON text.
            entries.add(new StoredEntry(purchase.optString("purchaseToken"), purchase.toString()));
        }
        return entries;
    }
}
