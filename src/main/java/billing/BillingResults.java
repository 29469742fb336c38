/*
 * Shared constant outcomes; timeout carries response code -3 and a fixed message.
 */
package billing;

/** Outcomes the client gives without asking the service. */
public final class BillingResults {
    public static final BillingOutcome timeout = new BillingOutcome(-3, "Timeout communicating with service");

    private BillingResults() {
    }
}
