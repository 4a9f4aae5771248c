/*
 * Creates the outbox schema in one SQLite file when the file is first made. The outbox table keeps
 * each queued write with its byte size, timestamps and optional dedupe key, indexed for lookup.
 * The gauges table holds one integer per name, and the events table holds JSON records with their
 * sizes.
 */
package app.outbox

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The SQLite file behind an outbox: table `outbox` (queued writes), `gauges` (named counters and
 * deadlines) and `events` (records waiting for [EventUploader]).
 */
open class OutboxDatabase(
    context: Context,
    name: String,
    factory: SQLiteDatabase.CursorFactory?,
    version: Int,
    minimumSupportedVersion: Int = version,
) : SQLiteOpenHelper(context, name, factory, version, minimumSupportedVersion, null) {
    /**
     * Called by SQLiteOpenHelper only when the database file does not exist yet.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE outbox(id INTEGER PRIMARY KEY AUTOINCREMENT, owner TEXT, kind TEXT NOT NULL, " +
                "key TEXT NOT NULL, value TEXT NOT NULL, size INTEGER NOT NULL, created INTEGER NOT NULL, " +
                "updated INTEGER NOT NULL, dedupe TEXT)"
        )
        // Serves OutboxStore.findByDedupe's WHERE dedupe = ? lookup.
        db.execSQL("CREATE INDEX outbox_dedupe ON outbox(dedupe)")
        // name is the primary key, so OutboxStore.gaugePut's CONFLICT_REPLACE overwrites a gauge
        // instead of adding a second row.
        db.execSQL("CREATE TABLE gauges(name TEXT PRIMARY KEY, value INTEGER NOT NULL)")
        db.execSQL("CREATE TABLE events(id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT NOT NULL, size INTEGER NOT NULL, dedupe TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
}
