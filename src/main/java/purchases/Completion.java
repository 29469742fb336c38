/*
 * A stateless singleton: the private constructor makes INSTANCE the only value.
 */
package purchases;

/** The outcome handed to a callback when an operation has completed. */
public final class Completion {
    public static final Completion INSTANCE = new Completion();

    private Completion() {
    }
}
