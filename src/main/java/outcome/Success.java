/*
 * The successful branch of Outcome, carrying an untyped value.
 */
package outcome;

public final class Success extends Outcome {
    public final Object value;

    public Success(Object value) {
        this.value = value;
    }
}
