/*
 * An immutable pair of response code and debug message, handed back from every billing call to its
 * listener or callback.
 */
package billing;

/** A billing call's response code (0 ok) and its debug message. */
public final class BillingOutcome {
    public final int responseCode;
    public final String debugMessage;

    public BillingOutcome(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }
}
