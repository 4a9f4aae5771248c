/*
 * Forwards flow engine events to SyncEngine as sync records and supplies backfill sources built
 * from stored flows, runs and variables. init must be called first. It configures SyncEngine with
 * a device id taken from the identity store, falling back to the Android id and then to an empty
 * string. It also passes identity and outbox callbacks and sets the payload limit. Every emit hook
 * goes through safe.
 */
package `fun`.harshit.keelassistant.flow.sync

import android.app.Application
import android.provider.Settings

import outbox.Outbox

import `fun`.harshit.keelassistant.flow.engine.Flow
import `fun`.harshit.keelassistant.flow.engine.FlowJson
import `fun`.harshit.keelassistant.flow.engine.RunRecord
import `fun`.harshit.keelassistant.flow.engine.TriggerEvent
import `fun`.harshit.keelassistant.flow.runtime.Rt

object FlowIngest {
    private var app: Application? = null

    fun init(application: Application) {
        app = application
        SyncEngine.init(
            application,
            "keelflow",
            "https://sync.example",
            {
                Rt.identity.store.get("deviceId")
                    ?: Settings.Secure.getString(application.contentResolver, "android_id")
                    ?: ""
            },
            { Rt.identity.identityId() },
            { Outbox.save(Rt.identity) },
            { sources() },
        )
        SyncEngine.maxPayload = 30000
    }

    /**
     * Runs the block only after init and while the engine is on; any exception is swallowed.
     */
    private fun safe(block: () -> Unit) {
        if (app == null || !Rt.isEngineOn()) return
        try { block() } catch (_: Exception) { }
    }

    // -- emit hooks --

    fun flowSaved(old: Flow?, f: Flow) = safe {
        val def = FlowJson.flow(f)
        // A save emits two records, a saved record and a lifecycle record, built from the same
        // definition.
        SyncEngine.emitAll(listOf(FlowRecs.flowSaved(f, def), FlowRecs.lifecycle(old, f, def)))
    }

    fun flowDeleted(id: String) = safe { SyncEngine.emit(FlowRecs.flowDeleted(id, System.currentTimeMillis())) }

    fun runRecorded(r: RunRecord) = safe { SyncEngine.emitAll(FlowRecs.run(r)) }

    fun variable(name: String, value: String) =
        safe { SyncEngine.emit(FlowRecs.variable(name, value, System.currentTimeMillis())) }

    fun serverEvent(e: TriggerEvent) = safe {
        // Only triggers from the server provider are forwarded; all others are ignored.
        if (e.provider == "server") {
            SyncEngine.emit(FlowRecs.watchEvent(e.name, e.fields, e.atMs))
        }
    }

    // -- backfill sources --

    fun sources(): List<BackfillSource> = listOf(
        BackfillSource("flows") {
            // Sorting fixes the record order, so the runner's kind|id cursor resumes after the
            // same record.
            Rt.db.flows().sortedBy { it.id }
                .flatMap {
                    val def = FlowJson.flow(it)
                    // Backfill passes no previous flow to lifecycle.
                    listOf(FlowRecs.flowSaved(it, def), FlowRecs.lifecycle(null, it, def))
                }
        },
        BackfillSource("runs") {
            // Runs are ordered by start time, with id breaking ties, and at most 100000 are read.
            Rt.db.runs(limit = 100000).sortedWith(compareBy<RunRecord>({ it.startedAt }, { it.id }))
                .flatMap { FlowRecs.run(it) }
        },
        BackfillSource("vars") {
            // Every variable in one backfill shares the same load-time timestamp.
            val now = System.currentTimeMillis()
            Rt.db.memory().toSortedMap().map { (k, v) -> FlowRecs.variable(k, v, now) }
        },
    )

}
