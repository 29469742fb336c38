/*
 * Subclasses CancellationException with a fixed message, so coroutine code treats it as
 * cancellation rather than failure.
 */
package safety;

import java.util.concurrent.CancellationException;

/** Ends a take-while collection early; owner is the collector that raised it. */
public final class StopSignal extends CancellationException {
    public final Object owner;

    public StopSignal(Object owner) {
        super("Flow was aborted, no more elements needed");
        this.owner = owner;
    }
}
