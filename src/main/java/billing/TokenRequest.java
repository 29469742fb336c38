/*
 * Immutable holder of the one purchase token that a consume or acknowledge call acts on.
 */
package billing;

/** A consume or acknowledge request for one purchase token. */
public final class TokenRequest {
    public final String purchaseToken;

    public TokenRequest(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }
}
