/*
 * now builds a fresh Date on each call, so it reads the clock at that moment, not at construction.
 */
package storage;

import java.util.Date;

/** A request for stored values, dated when an expiry check reads it. */
public final class StorageRequest {
    public Date now() {
        return new Date();
    }
}
