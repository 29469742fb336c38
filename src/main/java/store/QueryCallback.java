/*
 * The purchase list is raw-typed, so its element type is not fixed here.
 */
package store;

import java.util.List;

import billing.BillingOutcome;

/** Receives a purchases query's outcome and the purchases found. */
public interface QueryCallback {
    void onResult(BillingOutcome outcome, List purchases);
}
