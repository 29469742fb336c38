/*
 * An immutable record of one subscriber, built in a single constructor call with thirteen values.
 * The constructor stores every reference as passed, so the lists, map, dates and raw JSON are
 * shared with the caller, and any later change made through them shows here. Nothing checks the
 * values for null or checks that they agree with one another.
 */
package purchases;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/** What is known of a subscriber: entitlement status, items, dates, ids and the raw response. */
public final class SubscriberInfo {
    public final StatusInfo status;
    public final List activeItems;
    public final List allItems;
    public final Date requestDate;
    public final int schemaVersion;
    public final Date firstSeen;
    public final String appUserId;
    public final String originalVersion;
    public final Date originalPurchaseDate;
    public final JSONObject rawData;
    public final InfoFlags flags;
    public final boolean preview;
    /**
     * An untyped map: this class fixes neither its key type nor its value type.
     */
    public final Map entries;

    public SubscriberInfo(StatusInfo status, List activeItems, List allItems, Date requestDate, int schemaVersion, Date firstSeen, String appUserId, String originalVersion, Date originalPurchaseDate, JSONObject rawData, InfoFlags flags, boolean preview, Map entries) {
        this.status = status;
        this.activeItems = activeItems;
        this.allItems = allItems;
        this.requestDate = requestDate;
        this.schemaVersion = schemaVersion;
        this.firstSeen = firstSeen;
        this.appUserId = appUserId;
        this.originalVersion = originalVersion;
        this.originalPurchaseDate = originalPurchaseDate;
        this.rawData = rawData;
        this.flags = flags;
        this.preview = preview;
        this.entries = entries;
    }
}
