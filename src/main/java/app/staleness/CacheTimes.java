/*
 * Holds the freshness window as a mutable static, five minutes by default.
 */
package app.staleness;

import java.time.Duration;

/** How long a cache reference time stays fresh. */
public final class CacheTimes {
    public static Duration maxAge = Duration.ofMinutes(5);

    private CacheTimes() {
    }
}
