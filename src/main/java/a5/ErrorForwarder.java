/*
 * Passes every error it accepts, unchanged, to target; target must be a Consumer, otherwise accept
 * throws ClassCastException.
 */
package a5;

import java.util.function.Consumer;

/** Kind 20: hands a failed request's error to the error handler. */
public final class ErrorForwarder implements Consumer<Object> {
    private final int kind;
    private final Object target;

    public ErrorForwarder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(Object error) {
        ((Consumer) target).accept(error);
    }
}
