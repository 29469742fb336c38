/*
 * The constructor is package-private, so every subclass must live in this package.
 */
package outcome;

/** The result of a step: a Success with its value or a Failure with its reason. */
public abstract class Outcome {
    Outcome() {
    }
}
