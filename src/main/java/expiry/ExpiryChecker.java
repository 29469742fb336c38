/*
 * Pure staleness check built from the last query time, the request's current time and the policy's
 * maximum age.
 */
package expiry;

import java.util.Date;

import storage.StorageRequest;

/** Decides whether a queried value must be fetched again. */
public final class ExpiryChecker {
    private ExpiryChecker() {
    }

    /**
     * Never queried is expired; with checkQueriedAfter, so is a value queried longer than the
     * policy's age before the request's time.
     */
    public static boolean isExpired(Date queriedAt, boolean checkQueriedAfter, StorageRequest request, ExpiryPolicy policy) {
        if (queriedAt == null) {
            return true;
        }
        // The age must exceed the maximum: with maxAgeMillis 60000, a value queried 60000 ms
        // before now is fresh and one queried 60001 ms before is expired. Without
        // checkQueriedAfter, any queried value stays fresh.
        return checkQueriedAfter && request.now().getTime() - queriedAt.getTime() > policy.maxAgeMillis;
    }
}
