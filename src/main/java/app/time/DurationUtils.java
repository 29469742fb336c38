/*
 * Converts a Duration to whole milliseconds; Duration.toMillis throws ArithmeticException on
 * overflow.
 */
package app.time;

import java.time.Duration;

public final class DurationUtils {
    private DurationUtils() {
    }

    public static long toMillis(Duration duration) {
        return duration.toMillis();
    }
}
