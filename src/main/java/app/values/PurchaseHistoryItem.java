/*
 * A key-value pair that hands both parts unchanged to ValuePair.
 */
package app.values;

import util.ValuePair;

/** A named value: first is the key, second its value. */
public final class PurchaseHistoryItem extends ValuePair {
    public PurchaseHistoryItem(Object key, Object value) {
        super(key, value);
    }
}
