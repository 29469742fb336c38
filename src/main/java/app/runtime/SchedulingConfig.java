/*
 * Pairs an untyped clock with a raw map of per-priority settings, stored as given without copying.
 */
package app.runtime;

import java.util.Map;

/** The clock and the per-priority configuration that event uploads are scheduled by. */
public final class SchedulingConfig {
    public final Object clock;
    public final Map configs;

    public SchedulingConfig(Object clock, Map configs) {
        this.clock = clock;
        this.configs = configs;
    }
}
