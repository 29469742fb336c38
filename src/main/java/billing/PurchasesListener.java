/*
 * Callback given a billing outcome together with the purchases that were updated.
 */
package billing;

import java.util.List;

/** Told of purchase updates broadcast to the billing client. */
public interface PurchasesListener {
    void onUpdated(BillingOutcome outcome, List purchases);
}
