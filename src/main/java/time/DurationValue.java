/*
 * Converts nanoseconds to whole milliseconds by truncating, so 1,999,999 ns gives 1 ms.
 */
package time;

import java.util.concurrent.TimeUnit;

/** Reads durations held as nanoseconds. */
public final class DurationValue {
    private DurationValue() {
    }

    public static long inWholeMillis(long nanos) {
        return TimeUnit.NANOSECONDS.toMillis(nanos);
    }
}
