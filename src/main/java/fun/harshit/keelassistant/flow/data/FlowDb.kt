/*
 * FlowDb keeps flows, run records, paused runs, named variables, a key-value table and a flow
 * trash in one SQLite database, and serves as both the FlowRepo and the RunSink for the flow
 * engine. Writes to flows, runs and variables are also passed on to FlowIngest once the row is
 * stored. Clearing the run log only stores a timestamp in kv, and the run queries read it back
 * through hiddenBefore to filter on the started column. backupPayload gathers every table into one
 * JSON payload, and importBackup writes a verified payload back inside a single transaction,
 * moving differing flows to the trash and checking each flow before it commits. Most methods are
 * @Synchronized on the instance, so calls from different threads run one at a time.
 */
package `fun`.harshit.keelassistant.flow.data

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import `fun`.harshit.keelassistant.flow.engine.BackupVar
import `fun`.harshit.keelassistant.flow.engine.Flow
import `fun`.harshit.keelassistant.flow.engine.FlowBackup
import `fun`.harshit.keelassistant.flow.engine.FlowJson
import `fun`.harshit.keelassistant.flow.engine.FlowRepo
import `fun`.harshit.keelassistant.flow.engine.RunMode
import `fun`.harshit.keelassistant.flow.engine.RunRecord
import `fun`.harshit.keelassistant.flow.engine.RunSink
import `fun`.harshit.keelassistant.flow.engine.RunState
import `fun`.harshit.keelassistant.flow.engine.RunStatus
import `fun`.harshit.keelassistant.flow.sync.FlowIngest
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject

/**
 * Flows, the run log and memory in one local SQLite file.
 */
class FlowDb(ctx: Context) : SQLiteOpenHelper(ctx.applicationContext, "keelassistant_flows.db", null, VERSION), FlowRepo, RunSink {

    /**
     * Builds the version 2 schema directly. flows_trash has no primary key, so the same flow id
     * can appear in it several times, once per deletion or replaced import.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE flows(id TEXT PRIMARY KEY, json TEXT NOT NULL, enabled INTEGER NOT NULL, name TEXT NOT NULL, updated INTEGER NOT NULL)")
        db.execSQL("CREATE TABLE runs(id TEXT PRIMARY KEY, flow_id TEXT NOT NULL, flow_name TEXT NOT NULL, trig TEXT NOT NULL, mode TEXT NOT NULL, status TEXT NOT NULL, started INTEGER NOT NULL, finished INTEGER NOT NULL, error TEXT NOT NULL, simulated INTEGER NOT NULL, steps TEXT NOT NULL)")
        db.execSQL("CREATE INDEX runs_started ON runs(started DESC)")
        db.execSQL("CREATE INDEX runs_flow ON runs(flow_id, started DESC)")
        db.execSQL("CREATE TABLE waiting(run_id TEXT PRIMARY KEY, flow_id TEXT NOT NULL, resume_at INTEGER NOT NULL, json TEXT NOT NULL)")
        db.execSQL("CREATE TABLE vars(name TEXT PRIMARY KEY, value TEXT NOT NULL, updated INTEGER NOT NULL)")
        db.execSQL("CREATE TABLE kv(key TEXT PRIMARY KEY, value TEXT NOT NULL)")
        db.execSQL("CREATE TABLE flows_trash(id TEXT NOT NULL, json TEXT NOT NULL, deleted INTEGER NOT NULL)")
    }

    /**
     * A version 1 database gets the same trash table that onCreate makes, and IF NOT EXISTS turns
     * the statement into a no-op when the table is already there.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Adds the trash table of version 2 without dropping user flows, run history or memory.
        if (oldVersion < 2) db.execSQL("CREATE TABLE IF NOT EXISTS flows_trash(id TEXT NOT NULL, json TEXT NOT NULL, deleted INTEGER NOT NULL)")
    }

    // ── Flows ──────────────────────────────────────────────────────────────────
    @Synchronized
    override fun save(f: Flow) {
        // The previous version, if any, goes to the ingester together with the new one.
        val before = runCatching { flow(f.id) }.getOrNull()
        // CONFLICT_REPLACE makes this an upsert keyed by id. Name, enabled and updated are copied
        // out of the JSON into their own columns so listings can sort without parsing, and before
        // is looked up under runCatching so a failed read cannot block the save.
        writableDatabase.insertWithOnConflict("flows", null, ContentValues().apply {
            put("id", f.id); put("json", FlowJson.flow(f).toString()); put("enabled", if (f.enabled) 1 else 0)
            put("name", f.name); put("updated", f.updatedAt)
        }, SQLiteDatabase.CONFLICT_REPLACE)
        FlowIngest.flowSaved(before, f)
    }
    @Synchronized
    override fun flows(): List<Flow> {
        val out = mutableListOf<Flow>()
        // Rows whose JSON fails to parse are skipped without error, so a corrupt flow disappears
        // from this list but stays in the table, and backupPayload still carries it as raw text.
        readableDatabase.rawQuery("SELECT json FROM flows ORDER BY updated DESC", null).use { c -> while (c.moveToNext()) runCatching { FlowJson.parse(c.getString(0)) }.getOrNull()?.let { out += it } }
        return out
    }
    /**
     * Parses every stored flow and returns the first whose id matches, so the cost grows with the
     * number of flows.
     */
    fun flow(id: String): Flow? = flows().firstOrNull { it.id == id }
    /**
     * The order is copy to trash, delete the flow, then drop its waiting runs so waiting() no
     * longer hands back states for a flow that is gone. Run history is kept. For an unknown id
     * nothing is trashed and both deletes match no row, but FlowIngest.flowDeleted is still
     * called.
     */
    @Synchronized
    fun deleteFlow(id: String) {
        // Keep a copy in the trash first, so a deleted flow can be restored.
        readableDatabase.rawQuery("SELECT json FROM flows WHERE id=?", arrayOf(id)).use { c ->
            if (c.moveToFirst()) writableDatabase.insert("flows_trash", null, ContentValues().apply {
                put("id", id); put("json", c.getString(0)); put("deleted", System.currentTimeMillis())
            })
        }
        writableDatabase.delete("flows", "id=?", arrayOf(id))
        writableDatabase.delete("waiting", "flow_id=?", arrayOf(id))
        FlowIngest.flowDeleted(id)
    }

    /**
     * flow is null when the stored JSON no longer parses; restore returns null for such an entry.
     */
    class Trashed(val id: String, val flow: Flow?, val deletedAt: Long)

    /**
     * Newest deletion first. The id comes from its own column, so entries with unreadable JSON are
     * still listed.
     */
    @Synchronized
    fun trash(): List<Trashed> = readableDatabase.rawQuery(
        "SELECT id,json,deleted FROM flows_trash ORDER BY deleted DESC", null
    ).use { c -> buildList { while (c.moveToNext()) add(Trashed(c.getString(0), runCatching { FlowJson.parse(c.getString(1)) }.getOrNull(), c.getLong(2))) } }

    /** Put a deleted flow back. Restored disabled and in dry-run mode. */
    @Synchronized
    fun restore(t: Trashed): Flow? {
        val f = t.flow ?: return null
        // The trash row is left in place, so the same entry can be restored again. Going through
        // save replaces any live flow with that id and notifies FlowIngest.
        val back = f.copy(enabled = false, mode = RunMode.DRY, lastError = "", updatedAt = System.currentTimeMillis())
        save(back)
        return back
    }

    // ── Runs ───────────────────────────────────────────────────────────────────
    @Synchronized
    override fun record(r: RunRecord) {
        // Upsert by run id, so recording the same run again replaces its earlier row. The error
        // text is cut to 500 characters and the step records are stored as one JSON string.
        writableDatabase.insertWithOnConflict("runs", null, ContentValues().apply {
            put("id", r.id); put("flow_id", r.flowId); put("flow_name", r.flowName); put("trig", r.trigger)
            put("mode", r.mode.name); put("status", r.status.name); put("started", r.startedAt)
            put("finished", r.finishedAt); put("error", r.error.take(500)); put("simulated", if (r.simulated) 1 else 0)
            put("steps", FlowJson.recordsJson(r.steps).toString())
        }, SQLiteDatabase.CONFLICT_REPLACE)
        FlowIngest.runRecorded(r)
    }

    /**
     * Deletes nothing: run history is kept, and is only hidden from the listings through [clearRuns].
     */
    @Suppress("UNUSED_PARAMETER")
    @Synchronized
    fun pruneRuns(olderThanMs: Long) { /* intentionally keeps everything - see above */ }

    /**
     * Clear the visible log without destroying anything. Everything before now stops being listed;
     * [runCount] and [runs] honour this timestamp, so a cleared log stays empty after a restart.
     */
    @Synchronized
    fun clearRuns() = kvPut("log_hidden_before", System.currentTimeMillis().toString())

    /**
     * Returns 0 when the log was never cleared or the stored value is not a number, and started >=
     * 0 then lets every run through.
     */
    private fun hiddenBefore(): Long = kvGet("log_hidden_before")?.toLongOrNull() ?: 0L
    /**
     * Column indexes follow the SELECT list shared by lastRuns, runs and backupPayload: error is
     * at 8, simulated at 9 and steps at 10. Unknown mode or status names fall back to DRY and
     * FAILED instead of throwing.
     */
    private fun row(c: Cursor) = RunRecord(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
        runCatching { RunMode.valueOf(c.getString(4)) }.getOrDefault(RunMode.DRY),
        runCatching { RunStatus.valueOf(c.getString(5)) }.getOrDefault(RunStatus.FAILED),
        c.getLong(6), c.getLong(7), FlowJson.stepRecords(c.getString(10)), c.getString(8), c.getInt(9) == 1)

    /** The latest listed run of every flow, in one query. */
    @Synchronized
    fun lastRuns(): Map<String, RunRecord> {
        // The correlated subquery keeps, for each flow, the rows whose started equals that flow's
        // latest visible start time.
        val hidden = hiddenBefore()
        // The inner query skips hidden runs too, so a cleared log shows no latest run.
        return readableDatabase.rawQuery(
            "SELECT id,flow_id,flow_name,trig,mode,status,started,finished,error,simulated,steps " +
                "FROM runs r WHERE started >= ? AND started = (SELECT MAX(started) FROM runs " +
                "WHERE flow_id = r.flow_id AND started >= ?)", arrayOf("$hidden", "$hidden")
        ).use { c ->
            buildMap {
                while (c.moveToNext()) {
                    val r = row(c)
                    // If two runs of one flow share the same started value, both rows match the
                    // subquery, and only the first one returned is kept.
                    if (!containsKey(r.flowId)) put(r.flowId, r)
                }
            }
        }
    }
    /**
     * Reuses runs with limit 1, which is sorted newest first and honours the clear timestamp.
     */
    fun lastRun(flowId: String): RunRecord? = runs(flowId = flowId, limit = 1).firstOrNull()

    /** Filters and text search over the listed runs. */
    @Synchronized
    fun runs(query: String = "", status: RunStatus? = null, flowId: String? = null, mode: RunMode? = null, limit: Int = 200): List<RunRecord> {
        // Optional filters are collected as clauses joined by AND, with their values bound as
        // arguments. For example, query " tap " with status FAILED and no clear gives the clause
        // (flow_name LIKE ? OR trig LIKE ? OR error LIKE ? OR steps LIKE ?) AND status=? with args
        // "%tap%" four times and then "FAILED".
        val where = mutableListOf<String>(); val args = mutableListOf<String>()
        // Runs before a clear are hidden, not gone.
        val hidden = hiddenBefore()
        // With no clear recorded, no time condition is added at all.
        if (hidden > 0) { where += "started >= ?"; args += "$hidden" }
        // The trimmed query is wrapped in % on both sides. steps holds JSON text, so the search
        // also matches words inside step records.
        if (query.isNotBlank()) { where += "(flow_name LIKE ? OR trig LIKE ? OR error LIKE ? OR steps LIKE ?)"; val q = "%${query.trim()}%"; repeat(4) { args += q } }
        if (status != null) { where += "status=?"; args += status.name }
        if (flowId != null) { where += "flow_id=?"; args += flowId }
        if (mode != null) { where += "mode=?"; args += mode.name }
        // limit is an Int and goes into the SQL directly; all the other values are bound.
        val sql = "SELECT id,flow_id,flow_name,trig,mode,status,started,finished,error,simulated,steps FROM runs" +
            (if (where.isEmpty()) "" else " WHERE ${where.joinToString(" AND ")}") + " ORDER BY started DESC LIMIT $limit"
        return readableDatabase.rawQuery(sql, args.toTypedArray()).use { c -> buildList { while (c.moveToNext()) add(row(c)) } }
    }
    /** Runs still listed since the last clear. */
    @Synchronized
    fun runCount(): Int =
        readableDatabase.rawQuery("SELECT COUNT(*) FROM runs WHERE started >= ?", arrayOf("${hiddenBefore()}")).use { c -> c.moveToFirst(); c.getInt(0) }

    /**
     * Runs since a moment and how many of them did not succeed.
     */
    @Synchronized
    fun runCounts(sinceMs: Long): Pair<Int, Int> {
        // Takes the later of the requested moment and the clear time, so cleared runs never count.
        // For example, sinceMs 1000 with a clear at 5000 counts from 5000.
        val since = maxOf(sinceMs, hiddenBefore())
        // The second number counts runs whose status is FAILED or ABORTED.
        return readableDatabase.rawQuery(
            "SELECT COUNT(*), SUM(CASE WHEN status IN ('FAILED','ABORTED') THEN 1 ELSE 0 END) " +
            "FROM runs WHERE started >= ?", arrayOf("$since")
        ).use { c -> if (c.moveToFirst()) Pair(c.getInt(0), c.getInt(1)) else Pair(0, 0) }
    }

    // ── Waiting runs ───────────────────────────────────────────────────────────
    @Synchronized
    override fun saveWaiting(s: RunState) {
        // Upsert keyed by run id. resume_at is stored apart from the JSON so waiting() can order
        // by it.
        writableDatabase.insertWithOnConflict("waiting", null, ContentValues().apply {
            put("run_id", s.runId); put("flow_id", s.flowId); put("resume_at", s.resumeAtMs); put("json", FlowJson.runState(s).toString())
        }, SQLiteDatabase.CONFLICT_REPLACE)
    }
    @Synchronized
    override fun waiting(): List<RunState> {
        val out = mutableListOf<RunState>()
        // Earliest resume first. Rows that are not a JSON object or do not convert to a RunState
        // are skipped.
        readableDatabase.rawQuery("SELECT json FROM waiting ORDER BY resume_at", null).use { c ->
            while (c.moveToNext()) FlowJson.parseObject(c.getString(0))?.let { runCatching { FlowJson.runState(it) }.getOrNull()?.let(out::add) }
        }
        return out
    }
    @Synchronized
    override fun removeWaiting(runId: String) { writableDatabase.delete("waiting", "run_id=?", arrayOf(runId)) }

    // ── Counters / memory / kv ─────────────────────────────────────────────────
    @Synchronized
    fun kvGet(k: String): String? = readableDatabase.rawQuery("SELECT value FROM kv WHERE key=?", arrayOf(k)).use { c -> if (c.moveToFirst()) c.getString(0) else null }
    @Synchronized
    fun kvPut(k: String, v: String?) {
        // Passing null removes the key, so kvGet returns null for it afterwards.
        if (v == null) writableDatabase.delete("kv", "key=?", arrayOf(k)) else
            writableDatabase.insertWithOnConflict("kv", null, ContentValues().apply { put("key", k); put("value", v) }, SQLiteDatabase.CONFLICT_REPLACE)
    }
    /** Stores a named variable, replacing an earlier one; the name is cut to 40 characters and the value to 2000. */
    @Synchronized
    fun remember(name: String, value: String) {
        // A longer name is cut to 40 characters, so two names sharing their first 40 characters
        // overwrite each other.
        writableDatabase.insertWithOnConflict("vars", null, ContentValues().apply { put("name", name.take(40)); put("value", value.take(2000)); put("updated", System.currentTimeMillis()) }, SQLiteDatabase.CONFLICT_REPLACE)
        // FlowIngest receives the cut name but the value at full length.
        FlowIngest.variable(name.take(40), value)
    }

    /** Everything a backup carries: flows, runs, waiting runs, variables, trash and kv. */
    @Synchronized
    fun backupPayload(): JsonObject {
        // A flow row that cannot be read goes into the backup as raw text rather than failing the backup.
        val flows = ArrayList<JsonObject>(); val unparsed = ArrayList<String>()
        // Each row must parse as an object and also convert to a Flow; a row failing either check
        // goes into unparsed as its raw text.
        readableDatabase.rawQuery("SELECT id,json FROM flows ORDER BY id", null).use { c ->
            while (c.moveToNext()) {
                val o = FlowJson.parseObject(c.getString(1))
                if (o != null && runCatching { FlowJson.flow(o) }.isSuccess) flows += o else unparsed += c.getString(1)
            }
        }
        val runs = ArrayList<JsonObject>()
        // Runs go through row(), so the mode and status fallbacks also apply to what the backup
        // carries. Hidden runs are included.
        readableDatabase.rawQuery("SELECT id,flow_id,flow_name,trig,mode,status,started,finished,error,simulated,steps FROM runs ORDER BY started DESC", null).use { c ->
            while (c.moveToNext()) runs += FlowBackup.runJson(row(c))
        }
        val waiting = ArrayList<JsonObject>()
        // Unlike flows, a waiting row that is not a JSON object is left out of the backup.
        readableDatabase.rawQuery("SELECT json FROM waiting ORDER BY resume_at", null).use { c ->
            while (c.moveToNext()) FlowJson.parseObject(c.getString(0))?.let { waiting += it }
        }
        val vars = ArrayList<BackupVar>()
        readableDatabase.rawQuery("SELECT name,value,updated FROM vars ORDER BY name", null).use { c ->
            while (c.moveToNext()) vars += BackupVar(c.getString(0), c.getString(1), c.getLong(2))
        }
        // The trash is set-aside flows and still belongs to the user.
        val trash = ArrayList<JsonObject>()
        // The trash JSON is stored as a string inside each entry, not as a nested object, so
        // unreadable rows survive the trip.
        readableDatabase.rawQuery("SELECT id,json,deleted FROM flows_trash ORDER BY deleted", null).use { c ->
            while (c.moveToNext()) trash += buildJsonObject {
                put("id", JsonPrimitive(c.getString(0)))
                put("json", JsonPrimitive(c.getString(1)))
                put("deleted", JsonPrimitive(c.getLong(2)))
            }
        }
        // Every kv entry; the import decides which of them it restores.
        val kv = linkedMapOf<String, String>()
        readableDatabase.rawQuery("SELECT key,value FROM kv ORDER BY key", null).use { c ->
            while (c.moveToNext()) kv[c.getString(0)] = c.getString(1)
        }
        return FlowBackup.payload(flows, unparsed, runs, waiting, vars, trash, kv)
    }
    /**
     * Removes the variable by its exact stored name, which is the cut form when it was longer than
     * 40 characters.
     */
    @Synchronized
    fun forget(name: String) { writableDatabase.delete("vars", "name=?", arrayOf(name)) }
    /**
     * Each name gets the prefix "mem.". At most 100 rows are read, and with no ORDER BY the
     * database decides which ones.
     */
    @Synchronized
    fun memory(): Map<String, String> = readableDatabase.rawQuery("SELECT name,value FROM vars LIMIT 100", null).use { c -> buildMap { while (c.moveToNext()) put("mem.${c.getString(0)}", c.getString(1)) } }

    /**
     * Write a verified backup into the live database.
     *
     * No table is dropped. The whole thing runs in one transaction: either every flow lands or none
     * of them do.
     */
    @Synchronized
    fun importBackup(v: FlowBackup.Verified, now: Long): ImportReport {
        // The loop below reads v.flowObjects[i] for parsed[i], so it relies on both lists having
        // the same order and length.
        val parsed = v.flows()
        val db = writableDatabase
        // Any exception before setTransactionSuccessful makes endTransaction roll back every
        // write, including runs, variables and kv, not just the flows.
        db.beginTransaction()
        try {
            parsed.forEachIndexed { i, f ->
                val json = v.flowObjects[i].toString()
                // Preserve, never overwrite: if the flow exists with other content, the outgoing row goes to trash.
                db.rawQuery("SELECT json FROM flows WHERE id=?", arrayOf(f.id)).use { c ->
                    if (c.moveToFirst() && c.getString(0) != json)
                        db.insert("flows_trash", null, ContentValues().apply {
                            put("id", f.id); put("json", c.getString(0)); put("deleted", now)
                        })
                }
                // The imported text is stored exactly as it appears in the file, which the later
                // check compares against.
                db.insertWithOnConflict("flows", null, ContentValues().apply {
                    put("id", f.id); put("json", json); put("enabled", if (f.enabled) 1 else 0)
                    put("name", f.name); put("updated", f.updatedAt)
                }, SQLiteDatabase.CONFLICT_REPLACE)
            }

            // A row that could not be read is kept in the trash as-is rather than lost.
            val ts = now
            // Gives each raw row a distinct id. With now 5000 and two raw rows, the ids are
            // unreadable-5000-0 and unreadable-5000-1.
            v.unparsed.forEachIndexed { i, raw ->
                db.insert("flows_trash", null, ContentValues().apply {
                    put("id", "unreadable-$ts-$i"); put("json", raw); put("deleted", ts)
                })
            }

            for (o in v.trashObjects) db.insert("flows_trash", null, ContentValues().apply {
                // A missing id or json field is stored as an empty string, and a missing or
                // non-numeric deleted field becomes now.
                put("id", (o["id"] as? JsonPrimitive)?.content ?: "")
                put("json", (o["json"] as? JsonPrimitive)?.content ?: "")
                put("deleted", (o["deleted"] as? JsonPrimitive)?.content?.toLongOrNull() ?: now)
            })

            // CONFLICT_IGNORE keeps an existing local run with the same id unchanged.
            for (o in v.runObjects) {
                val r = FlowBackup.run(o)
                db.insertWithOnConflict("runs", null, ContentValues().apply {
                    put("id", r.id); put("flow_id", r.flowId); put("flow_name", r.flowName); put("trig", r.trigger)
                    put("mode", r.mode.name); put("status", r.status.name); put("started", r.startedAt)
                    put("finished", r.finishedAt); put("error", r.error.take(500)); put("simulated", if (r.simulated) 1 else 0)
                    put("steps", FlowJson.recordsJson(r.steps).toString())
                }, SQLiteDatabase.CONFLICT_IGNORE)   // the same run is never double-recorded
            }

            for (o in v.waitingObjects) {
                // Each state is parsed and written back out with FlowJson, so the stored text is
                // FlowJson's form, not the file's. A state that fails to parse throws and rolls
                // back the whole import.
                val s = FlowJson.runState(o)
                db.insertWithOnConflict("waiting", null, ContentValues().apply {
                    put("run_id", s.runId); put("flow_id", s.flowId); put("resume_at", s.resumeAtMs)
                    put("json", FlowJson.runState(s).toString())
                }, SQLiteDatabase.CONFLICT_REPLACE)
            }

            // Imported variables replace local ones with the same name and keep the backup's
            // updated time. They are not cut to the lengths remember applies.
            for (b in v.vars) db.insertWithOnConflict("vars", null, ContentValues().apply {
                put("name", b.name); put("value", b.value); put("updated", b.updated)
            }, SQLiteDatabase.CONFLICT_REPLACE)

            // Only these kv keys are restored; every other entry in the backup is skipped.
            for ((k, val_) in v.kv) {
                // Allowed keys are safety, persist_kill, server_cursor and catalog, plus any key
                // starting with fired. or ext.
                if (k == "safety" || k == "persist_kill" || k == "server_cursor" || k == "catalog" ||
                    k.startsWith("fired.") || k.startsWith("ext.")) {
                    db.insertWithOnConflict("kv", null, ContentValues().apply { put("key", k); put("value", val_) },
                        SQLiteDatabase.CONFLICT_REPLACE)
                }
            }

            // Check every flow before committing: the stored row must match the file, both after
            // parsing and as raw text.
            parsed.forEachIndexed { i, f ->
                val stored = db.rawQuery("SELECT json FROM flows WHERE id=?", arrayOf(f.id)).use { c ->
                    if (c.moveToFirst()) c.getString(0) else null
                }
                // The stored text is parsed into a Flow and serialised again, then compared with
                // the parsed flow's serialised form. It must also equal the file's text exactly.
                // If either check fails, the throw below rolls everything back.
                val same = stored != null &&
                    FlowJson.flow(FlowJson.flow(FlowJson.parseObject(stored) ?: throw IllegalStateException("unreadable"))).toString() ==
                    FlowJson.flow(f).toString() && stored == v.flowObjects[i].toString()
                if (!same) throw IllegalStateException("Flow \"${f.name}\" did not import exactly")
            }
            // Guards against a parsed flow whose id has no row at commit time.
            val expected = parsed.map { it.id }.toSet()
            val landed = db.rawQuery("SELECT id FROM flows", null).use { c ->
                val ids = HashSet<String>(); while (c.moveToNext()) ids += c.getString(0); ids
            }
            if (!landed.containsAll(expected)) throw IllegalStateException("Some flows are missing after the import")
            db.setTransactionSuccessful()
        } finally { db.endTransaction() }
        // The counts come from the sizes of the backup lists, so runs skipped as duplicates are
        // still counted.
        return ImportReport(parsed.size, v.runObjects.size, v.vars.size, v.waitingObjects.size, v.checksum)
    }

    /**
     * Summary returned to the caller after a committed import.
     */
    class ImportReport(val flows: Int, val runs: Int, val vars: Int, val waiting: Int, val checksum: String)

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the old version on existing
     * databases.
     */
    companion object { const val VERSION = 2 }
}
