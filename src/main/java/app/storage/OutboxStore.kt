/*
 * Reads and writes the outbox and gauges tables through the writable database of helper, which
 * must be assigned before any call. Each method is synchronized on the store object, which
 * EventQueue also locks. Rows keep their autoincrement id, and take() uses that id to hand out
 * oldest-first batches.
 */
package app.storage

import android.content.ContentValues
import app.outbox.OutboxDatabase
import app.outbox.OutboxEntry

/** The rows and gauges of an outbox, in the database [helper] opens. */
open class OutboxStore {
    /**
     * Must be set by the owner before first use; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var helper: OutboxDatabase
    val db: Any get() = helper
    private val sql get() = helper.writableDatabase

    /**
     * Gives 0 when no row comes back.
     */
    @Synchronized
    fun count(): Int = sql.rawQuery("SELECT COUNT(*) FROM outbox", null)
        .use { if (it.moveToFirst()) it.getInt(0) else 0 }

    /** The oldest [n] rows, oldest first. */
    @Synchronized
    fun take(n: Int): List<OutboxEntry> =
        sql.rawQuery("SELECT id, kind, key, value FROM outbox ORDER BY id LIMIT ?", arrayOf(n.toString())).use { c ->
            buildList { while (c.moveToNext()) add(OutboxEntry(c.getLong(0), c.getString(1), c.getString(2), c.getString(3))) }
        }

    /**
     * Runs one DELETE per id. Ids not present in the table are ignored.
     */
    @Synchronized
    fun delete(ids: List<Long>) {
        ids.forEach { sql.delete("outbox", "id = ?", arrayOf(it.toString())) }
    }

    /**
     * When several rows share a dedupe key, the oldest one (lowest id) is returned.
     */
    @Synchronized
    fun findByDedupe(dedupe: String): OutboxEntry? =
        sql.rawQuery("SELECT id, kind, key, value FROM outbox WHERE dedupe = ? ORDER BY id LIMIT 1", arrayOf(dedupe))
            .use { c -> if (c.moveToFirst()) OutboxEntry(c.getLong(0), c.getString(1), c.getString(2), c.getString(3)) else null }

    /**
     * Without a dedupe key, the row still gets a random UUID as its key, so key is never null even
     * when dedupe is.
     */
    @Synchronized
    fun insert(owner: String?, kind: String, value: String, now: Long, dedupe: String?): Long =
        sql.insert("outbox", null, ContentValues().apply {
            put("owner", owner)
            put("kind", kind)
            put("key", dedupe ?: java.util.UUID.randomUUID().toString())
            put("value", value)
            put("size", value.toByteArray().size)
            put("created", now)
            put("updated", now)
            put("dedupe", dedupe)
        })

    /**
     * Leaves kind, key, created and dedupe untouched, so an updated row keeps its id and its place
     * in take() order.
     */
    @Synchronized
    fun update(id: Long, owner: String?, value: String, now: Long) {
        sql.update("outbox", ContentValues().apply {
            put("owner", owner)
            put("value", value)
            put("size", value.toByteArray().size)
            put("updated", now)
        }, "id = ?", arrayOf(id.toString()))
    }

    /**
     * A gauge that was never written reads as 0.
     */
    @Synchronized
    fun gaugeGet(name: String): Long =
        sql.rawQuery("SELECT value FROM gauges WHERE name = ?", arrayOf(name)).use { if (it.moveToFirst()) it.getLong(0) else 0L }

    @Synchronized
    fun gaugePut(name: String, value: Long) {
        sql.insertWithOnConflict("gauges", null, ContentValues().apply { put("name", name); put("value", value) },
            android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE)
    }

    @Synchronized
    fun close() = helper.close()
}
