/*
 * The failed branch of Outcome, carrying an untyped reason.
 */
package outcome;

public final class Failure extends Outcome {
    public final Object reason;

    public Failure(Object reason) {
        this.reason = reason;
    }
}
