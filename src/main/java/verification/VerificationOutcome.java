package verification;

/** The outcome of verifying a response: a VerificationStatus or a VerificationFailed with its reason. */
public interface VerificationOutcome {
}
