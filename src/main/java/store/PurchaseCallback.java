/*
 * Turns consume and acknowledge results into one complete call, so an implementer supplies only
 * complete. A consume completes with an outcome-token pair, and an acknowledge completes with the
 * outcome alone.
 */
package store;

import app.tasks.TaskCallback;

import billing.BillingOutcome;
import util.ValuePair;

/** A billing operation's callback; complete(result) comes from TaskCallback, and consume / acknowledge complete it. */
public interface PurchaseCallback extends TaskCallback {
    /** Completes with (outcome, token), the token telling which consume ended. */
    default void onConsumed(BillingOutcome outcome, String purchaseToken) {
        complete(new ValuePair(outcome, purchaseToken));
    }

    default void onAcknowledged(BillingOutcome outcome) {
        complete(outcome);
    }
}
