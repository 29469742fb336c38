/*
 * Receives a billing outcome through onResult and a separate completion signal through onComplete.
 */
package billing;

public interface ResultListener {
    void onResult(BillingOutcome result);

    void onComplete();
}
