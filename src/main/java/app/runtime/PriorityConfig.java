/*
 * Holds one priority's upload timing: a base delay, the largest delay allowed in milliseconds, and
 * a raw set of conditions.
 */
package app.runtime;

import java.util.Set;

/** When events of one priority are sent: delta and maxAllowedDelay in ms, and the conditions to wait for. */
public final class PriorityConfig {
    public final long delta;
    public final long maxAllowedDelay;
    public final Set flags;

    public PriorityConfig(long delta, long maxAllowedDelay, Set flags) {
        this.delta = delta;
        this.maxAllowedDelay = maxAllowedDelay;
        this.flags = flags;
    }
}
