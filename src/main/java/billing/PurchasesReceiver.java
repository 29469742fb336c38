/*
 * Callback given a fetch's billing outcome together with the purchases it returned.
 */
package billing;

import java.util.List;

/** Receives the purchases a fetch returned. */
public interface PurchasesReceiver {
    void onPurchases(BillingOutcome outcome, List purchases);
}
