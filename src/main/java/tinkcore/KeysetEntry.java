/*
 * Bundles one keyset key with its metadata and converts the stored KeyStatus to an EntryStatus
 * once, in the constructor.
 */
package tinkcore;

import purchases.BaseEntity;
import tinkproto.KeyStatus;

/** One key of a keyset handle with its status, id, primary mark and whether it parsed. */
public final class KeysetEntry {
    /**
     * Read only through key().
     */
    private final BaseEntity key;
    public final KeyStatus protoStatus;
    /** The stored status as an entry status; null for a status entries cannot have. */
    public final EntryStatus status;
    public final int id;
    public final boolean isPrimary;
    public final boolean parseFailed;

    public KeysetEntry(BaseEntity key, KeyStatus protoStatus, int id, boolean isPrimary, boolean parseFailed) {
        this.key = key;
        this.protoStatus = protoStatus;
        this.id = id;
        this.isPrimary = isPrimary;
        this.parseFailed = parseFailed;
        // Each known stored status maps to the entry status of the same name. UNKNOWN_STATUS falls
        // to default and yields null, and a null protoStatus makes the switch throw
        // NullPointerException.
        switch (protoStatus) {
            case ENABLED:
                status = EntryStatus.ENABLED;
                break;
            case DISABLED:
                status = EntryStatus.DISABLED;
                break;
            case DESTROYED:
                status = EntryStatus.DESTROYED;
                break;
            default:
                status = null;
        }
    }

    public BaseEntity key() {
        return key;
    }
}
