/*
 * The failure outcome; reason holds whatever was passed in, including null.
 */
package verification;

public final class VerificationFailed implements VerificationOutcome {
    public final FailureReason reason;

    public VerificationFailed(FailureReason reason) {
        this.reason = reason;
    }
}
