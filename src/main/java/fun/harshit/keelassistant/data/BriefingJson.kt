/*
 * Builds the body that asks for today's briefing and reads a briefing reply into a BriefingState,
 * folding the many status words a reply may use into generating, failed or ready.
 */
package `fun`.harshit.keelassistant.data

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

object BriefingJson {
    /** A null [routineId] is sent as JSON null. */
    fun generateBody(
        routineId: JsonElement?,
        force: Boolean = false,
    ): JsonObject =
        buildJsonObject {
            put("routine", routineId ?: JsonNull)
            put("date", "today")
            put("force", force)
        }

    /**
     * Reads a briefing. Anything but an object is "none", and "ready" without
     * a script is "none" too.
     */
    fun parse(element: JsonElement): BriefingState {
        val obj =
            element as? JsonObject
                ?: return BriefingState("none", "", emptyList(), null)
        // A missing script becomes empty, so the later blank checks need no null handling.
        val script = JsonFields.str(obj, "script", "spoken", "text").orEmpty()
        val ready = JsonFields.bool(obj, "ready")
        val declared = JsonFields.str(obj, "status", "state").orEmpty().lowercase()
        // With no declared status, ready true plus a script counts as ready; unknown words pass
        // through as given, so status may hold other values.
        var status = when (declared) {
            "" -> if (ready == true && script.isNotBlank()) "ready" else "none"
            "generating", "queued", "running", "pending", "writing" -> "generating"
            "failed", "failure", "error" -> "failed"
            "ready", "ok", "done", "complete", "completed", "finished" -> "ready"
            else -> declared
        }
        // A declared ready with a blank script, for example status done and script empty, still
        // ends as none.
        if (status == "ready" && script.isBlank()) status = "none"
        return BriefingState(
            status = status,
            script = script,
            sourcesMissing = JsonFields.strings(obj["sources_missing"]),
            spokenAtMs = JsonFields.timeMs(obj, "spoken_at", "spokenAt"),
        )
    }
}
