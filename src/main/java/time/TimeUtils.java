/*
 * Holds one shared PurchasesBootstrap, built once when the class loads, and forwards toMillis to
 * DurationValue.
 */
package time;

import app.purchases2.PurchasesBootstrap;

/** The default clock and duration conversions (durations held as nanoseconds). */
public final class TimeUtils {
    public static final PurchasesBootstrap DEFAULT = new PurchasesBootstrap(20);

    private TimeUtils() {
    }

    public static long toMillis(long duration) {
        return DurationValue.inWholeMillis(duration);
    }
}
