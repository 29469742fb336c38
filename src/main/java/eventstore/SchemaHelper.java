/*
 * Opens the event database at schema version 1. onCreate builds the events table the first time
 * the database is opened, with an autoincrement id and NOT NULL package, payload and both
 * timestamp columns; EventStore.persist fills every one of those columns.
 */
package eventstore;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Opens the event store's database and creates its events table. */
public final class SchemaHelper extends SQLiteOpenHelper {
    public SchemaHelper(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, package TEXT NOT NULL,"
                + " payload BLOB NOT NULL, timestamp_ms INTEGER NOT NULL, uptime_ms INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
