/*
 * Delegates to the TimeUnit each constant holds; for example, toNanos(2) on DAYS gives
 * 172,800,000,000,000.
 */
package time;

import java.util.concurrent.TimeUnit;

/** A unit a duration is counted in. */
public enum DurationUnitKind {
    DAYS(TimeUnit.DAYS);

    final TimeUnit unit;

    DurationUnitKind(TimeUnit unit) {
        this.unit = unit;
    }

    /** The duration of count units in nanoseconds, saturated at the long range. */
    public long toNanos(long count) {
        return unit.toNanos(count);
    }
}
