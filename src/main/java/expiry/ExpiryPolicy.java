/*
 * Holds the longest time, in milliseconds, that a queried value counts as fresh. DEFAULT allows
 * five minutes, which is 300,000 ms.
 */
package expiry;

import java.util.concurrent.TimeUnit;

/** How long a queried value stays fresh. */
public final class ExpiryPolicy {
    public static final ExpiryPolicy DEFAULT = new ExpiryPolicy(TimeUnit.MINUTES.toMillis(5));

    public final long maxAgeMillis;

    public ExpiryPolicy(long maxAgeMillis) {
        this.maxAgeMillis = maxAgeMillis;
    }
}
