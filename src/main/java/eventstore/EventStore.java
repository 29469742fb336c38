/*
 * Stores event payloads as rows of the events table, each tagged with the provider's package name
 * and stamped with a wall-clock reading and an uptime reading. persist refuses new rows once the
 * table holds maxEvents. load returns a payload only when both the id and the current package
 * match, so rows written under another package are never read back.
 */
package eventstore;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import app.inject.InstanceProvider;
import app.purchases2.PurchasesBootstrap;

/** Keeps events of this app's package in SQLite, stamped with wall-clock and uptime, up to the config's limit. */
public final class EventStore {
    private final PurchasesBootstrap wallClock;
    private final PurchasesBootstrap uptimeClock;
    private final StoreConfig config;
    private final SchemaHelper schema;
    private final InstanceProvider packageName;

    public EventStore(PurchasesBootstrap wallClock, PurchasesBootstrap uptimeClock, StoreConfig config, SchemaHelper schema,
            InstanceProvider packageName) {
        this.wallClock = wallClock;
        this.uptimeClock = uptimeClock;
        this.config = config;
        this.schema = schema;
        this.packageName = packageName;
    }

    /** Stores the payload and returns its id, or -1 when the store is full. */
    public long persist(byte[] payload) {
        SQLiteDatabase db = schema.getWritableDatabase();
        // The count covers all rows of every package. With the default limit of 10000, the 10001st
        // persist returns -1 without writing anything.
        if (DatabaseUtils.queryNumEntries(db, "events") >= config.maxEvents) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put("package", (String) packageName.get());
        values.put("payload", payload);
        values.put("timestamp_ms", wallClock.getTimestamp());
        values.put("uptime_ms", uptimeClock.getTimestamp());
        // insert returns the new row id, or -1 if the write fails, for example when a null package
        // meets the NOT NULL column.
        return db.insert("events", null, values);
    }

    /** The payload stored under the id for this package, or null when there is none. */
    public byte[] load(long id) {
        try (Cursor cursor = schema.getReadableDatabase().query("events", new String[] {"payload"},
                "_id = ? AND package = ?", new String[] {String.valueOf(id), (String) packageName.get()},
                null, null, null)) {
            return cursor.moveToFirst() ? cursor.getBlob(0) : null;
        }
    }
}
