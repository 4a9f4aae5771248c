/*
 * Builds SyncRec values for the sync queue from flows, flow changes, runs, variables and watched
 * events. Each record carries a kind, an id, a version, a timestamp and a JSON body built by p.
 * Versions come from SyncKeys over the content that matters for each kind, and deletions use a
 * tombstone version from the delete time.
 */
package `fun`.harshit.keelassistant.flow.sync

import `fun`.harshit.keelassistant.flow.engine.Flow
import `fun`.harshit.keelassistant.flow.engine.FlowJson
import `fun`.harshit.keelassistant.flow.engine.RunRecord
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** The sync records for flows, runs, variables and server events. */
object FlowRecs {
    /**
     * Values become typed JSON: nested objects stay as they are, numbers and booleans keep their
     * type, null becomes JSON null and anything else is written as its string.
     */
    private fun p(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject(pairs.associate { (k, v) ->
        k to when (v) {
            is JsonObject -> v
            is Number -> JsonPrimitive(v)
            is Boolean -> JsonPrimitive(v)
            else -> JsonPrimitive(v?.toString())
        }
    })

    /** The flow's definition; its version follows the content. */
    fun flowSaved(f: Flow, def: JsonObject): SyncRec =
        SyncRec("flow", f.id, SyncKeys.contentVersion(def.toString()), f.updatedAt,
            p("name" to f.name, "enabled" to f.enabled, "mode" to f.mode.name, "definition" to def))

    /** What changed for the flow: created, enabled, disabled, mode or edited. */
    fun lifecycle(old: Flow?, f: Flow, def: JsonObject): SyncRec {
        // Checked in order, so a save that both enables the flow and changes its mode is reported
        // as enabled.
        val change = when {
            old == null -> "created"
            old.enabled != f.enabled -> if (f.enabled) "enabled" else "disabled"
            old.mode != f.mode -> "mode_${f.mode.name.lowercase()}"
            else -> "edited"
        }
        val version = SyncKeys.contentVersion(change + def.toString())
        // The version is part of the id, so each distinct change of a flow becomes its own record
        // rather than an update of one.
        return SyncRec("flow_lifecycle", "${f.id}:$version", version, f.updatedAt,
            p("flowId" to f.id, "name" to f.name, "change" to change))
    }

    fun flowDeleted(id: String, ts: Long): SyncRec =
        SyncRec("flow", id, SyncKeys.tombstoneVersion(ts), ts, p("flowId" to id), op = "delete")

    /** The run, then one record per step. */
    fun run(r: RunRecord): List<SyncRec> {
        // Only status, finish time and step count feed the version, so it moves when the run
        // finishes or gains a step.
        val version = SyncKeys.contentVersion("${r.status}|${r.finishedAt}|${r.steps.size}")
        val run = SyncRec("flow_run", r.id, version, r.startedAt, p(
            "flowId" to r.flowId, "flowName" to r.flowName, "trigger" to r.trigger, "mode" to r.mode.name,
            "status" to r.status.name, "startedAt" to r.startedAt, "finishedAt" to r.finishedAt,
            "error" to r.error, "simulated" to r.simulated))
        // Step ids are the run id plus position, e.g. "r1:0" and "r1:1"; each step's version comes
        // from its own JSON form.
        return listOf(run) + r.steps.mapIndexed { i, s ->
            SyncRec("flow_step", "${r.id}:$i", SyncKeys.contentVersion(FlowJson.recordsJson(listOf(s)).toString()), r.startedAt,
                p("runId" to r.id, "stepId" to s.stepId, "label" to s.label, "status" to s.status.name,
                    "detail" to s.detail, "durationMs" to s.durationMs, "attempts" to s.attempts))
        }
    }

    fun variable(name: String, value: String, ts: Long): SyncRec =
        SyncRec("flow_var", name, SyncKeys.contentVersion(value), ts, p("name" to name, "value" to value))

    fun watchEvent(name: String, fields: Map<String, String>, atMs: Long): SyncRec {
        val body = JsonObject(fields.mapValues { JsonPrimitive(it.value) })
        // The id is the first 24 characters of SyncKeys.sha over name, time and fields, with a
        // fixed version, so the same event recorded twice maps to one id.
        return SyncRec("watch_event", SyncKeys.sha("$name|$atMs|$body").take(24), "1", atMs,
            p("name" to name, "fields" to body, "at" to atMs))
    }
}
