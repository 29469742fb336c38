/*
 * Enum outcomes that implement VerificationOutcome alongside VerificationFailed.
 */
package verification;

public enum VerificationStatus implements VerificationOutcome {
    NOT_REQUESTED,
    VERIFIED
}
