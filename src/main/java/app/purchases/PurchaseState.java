/*
 * This enum has a single constant, so a PendingPurchase state is either PURCHASE_INITIATED or
 * null.
 */
package app.purchases;

/** Where a purchase the app started stands. */
public enum PurchaseState {
    PURCHASE_INITIATED
}
