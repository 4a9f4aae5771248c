package `fun`.harshit.keelassistant.data

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** Parsing and normalization of agent runs. No Android deps. */
object RunJson {

    /**
     * Keys with a dedicated field or no display value; [detailEntries]
     * lists only the keys not in this set.
     */
    private val KNOWN = setOf(
        "id", "kind", "started_at", "finished_at", "duration_s",
        "status", "items_in", "proposals_out", "executed", "error", "summary",
        "details", "run", "ok",
    )

    private fun JsonObject?.orEmpty(): Map<String, JsonElement> = this ?: emptyMap()

    /** Remaining non-empty fields of a flattened run, one pair per field. */
    fun detailEntries(flat: JsonObject): List<Pair<String, JsonElement>> =
        flat.entries
            .filter { it.key !in KNOWN && it.value !is JsonNull }
            .filterNot { entry ->
                val value = entry.value
                (value is JsonPrimitive && value.content.isBlank()) ||
                    (value is JsonArray && value.isEmpty()) ||
                    (value is JsonObject && value.isEmpty())
            }
            .map { it.key to it.value }

    /** Merge a run response, its `run` object and their `details` into one flat key→value map. */
    fun flatten(e: JsonElement): JsonObject {
        val o = e as? JsonObject ?: return JsonObject(emptyMap())
        val nestedDetails = (o["run"] as? JsonObject)?.get("details") as? JsonObject
        // If both levels have details, a top-level entry replaces the nested one with the same
        // key.
        val td = nestedDetails.orEmpty() + (o["details"] as? JsonObject).orEmpty()
        val flat = linkedMapOf<String, JsonElement>()
        // The run object's fields go in first, then the top-level fields;
        // detail fields only fill keys that are still missing.
        (o["run"] as? JsonObject)?.let { flat.putAll(it) }
        // Top-level fields overwrite run fields with the same key, and the "run" object itself is
        // left out.
        o.forEach { (k, v) -> if (k != "run") flat[k] = v }
        td.forEach { (k, v) ->
            if (k !in flat || k == "details") flat[k] = v
        }
        // The raw details object is dropped, so the result holds only flat fields.
        flat.remove("details")
        return JsonObject(flat)
    }

    /** Map the runner's snake_case `kind` to a readable label. */
    fun kindLabel(kind: String): String {
        // The first match wins, so order matters. For example, "ask_agent" gives "Ask the agent",
        // and any kind containing "30" gives "30-minute agent".
        val k = kind.lowercase()
        return when {
            k.isBlank() -> "Run"
            k.contains("notif") -> "Notification batch"
            k.contains("brief") -> "Briefing"
            k.contains("people") || k.contains("profile") -> "People profiles"
            k.contains("nudge") -> "Nudges"
            k.contains("reply") -> "Auto-reply"
            k.contains("ask") -> "Ask the agent"
            k.contains("agent") || k.contains("tick") || k.contains("event") || k.contains("30") -> "30-minute agent"
            else -> humanize(kind)
        }
    }

    /** Distinct nonblank kinds for the filter menu. */
    fun kinds(runs: List<Run>): List<String> =
        runs.map { it.kind }.filter { it.isNotBlank() }.distinct()

    /**
     * A blank status is inferred from finish time, and unknown values come back trimmed and
     * lowercased. For example, " Succeeded " gives "ok".
     */
    fun normStatus(s: String?, hasFinished: Boolean): String {
        val t = (s ?: "").trim().lowercase()
        return when (t) {
            "ok", "success", "succeeded", "done", "completed", "complete", "finished" -> "ok"
            "failed", "failure", "error", "errored", "fail", "timeout" -> "failed"
            "running", "pending", "in_progress", "started", "active" -> "running"
            "skipped", "skip", "noop", "no_op", "nothing", "idle" -> "skipped"
            "" -> if (hasFinished) "ok" else "running"
            else -> t
        }
    }

    /**
     * distinctBy keeps the first run with each id, before sorting.
     */
    fun parseList(e: JsonElement): List<Run> =
        JsonFields.list(e, "runs", "items")
            .mapNotNull(::parseOne)
            .distinctBy { it.id }
            // Newest first; runs without a start time go last.
            .sortedByDescending { it.startedMs ?: 0L }

    fun parseOne(o: JsonObject): Run? {
        val id = JsonFields.idRaw(o, "id", "run_id") ?: return null
        val start = JsonFields.timeMs(o, "started_at", "start", "at", "created_at")
        val finish = JsonFields.timeMs(o, "finished_at", "ended_at", "end")
        var dur = JsonFields.dbl(o, "duration_s", "duration", "seconds")
        // Duration is derived only when none is given and the span isn't negative. For example,
        // start 1000 and finish 4500 give 3.5 s.
        if (dur == null && start != null && finish != null && finish >= start) {
            dur = (finish - start) / 1000.0
        }
        return Run(
            id = id.content,
            kind = JsonFields.str(o, "kind", "type", "job") ?: "",
            startedMs = start,
            finishedMs = finish,
            durationS = dur,
            status = normStatus(JsonFields.str(o, "status", "state"), finish != null),
            itemsIn = JsonFields.int(o, "items_in", "events", "events_seen"),
            proposalsOut = JsonFields.int(o, "proposals_out", "proposals"),
            executed = JsonFields.int(o, "executed"),
            error = JsonFields.str(o, "error", "err") ?: "",
            summary = JsonFields.str(o, "summary", "note", "message") ?: "",
            raw = o,
        )
    }
}
