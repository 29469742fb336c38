/*
 * An immutable triple of a purchase's record, state and item, with nested value classes for the
 * creation time and the product id.
 */
package app.purchases;

import java.util.Date;

/** A purchase the app started and has not seen completed: its record, its state and the product bought. */
public final class PendingPurchase {
    public final Record record;
    public final PurchaseState state;
    public final Item item;

    public PendingPurchase(Record record, PurchaseState state, Item item) {
        this.record = record;
        this.state = state;
        this.item = item;
    }

    /** When the purchase's record was created. */
    public static final class Record {
        /**
         * Date is mutable, so any holder of the same Date object can still change this time after
         * construction.
         */
        public final Date createdAt;

        public Record(Date createdAt) {
            this.createdAt = createdAt;
        }
    }

    /** The product being bought. */
    public static final class Item {
        public final String productId;

        public Item(String productId) {
            this.productId = productId;
        }
    }
}
