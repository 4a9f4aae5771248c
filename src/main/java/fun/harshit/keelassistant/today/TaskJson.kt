/*
 * Turns loosely shaped task JSON into Task values. parseList pulls the list under any of several
 * container keys and runs each element through parseOne inside runCatching, so a throwing or null
 * item is dropped and the first task per id is kept. parseOne reads each field by a list of alias
 * names and fills gaps from other fields, such as progress and snooze time from the parsed state.
 * priority maps number or word priorities onto 0, 1 or 2, and Task.high counts 2 as high.
 */
package `fun`.harshit.keelassistant.today

import `fun`.harshit.keelassistant.data.JsonFields
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/**
 * Parses task JSON payloads into [Task]s.
 *
 * Field-name tolerant: every lookup accepts several known aliases. A malformed item
 * is skipped rather than sinking the whole batch.
 */
object TaskJson {

    /** A list field by any known container key, mapped through [parseOne]; items
     *  without an id+title are skipped. Dedupes by id, keeping first occurrence. */
    fun parseList(
        e: JsonElement?,
        vararg keys: String = arrayOf("items", "tasks", "top"),
    ): List<Task> = JsonFields.list(e, *keys)
        .mapNotNull { runCatching { parseOne(it) }.getOrNull() }
        .distinctBy { it.id }

    fun parseOne(o: JsonObject, slot: Long? = null): Task? {
        // The id must be a JSON primitive; an object or array id makes the cast null, so the item
        // is skipped.
        val id = (JsonFields.idRaw(o, "id", "task_id", "taskId") as? JsonPrimitive)
            ?.contentOrNull ?: return null
        val title = JsonFields.str(o, "title", "summary", "text", "name") ?: return null
        val state = TState.parse(JsonFields.str(o, "state", "status"))
        val completedAt = JsonFields.timeMs(o, "done_at", "doneAt", "completed_at")
        // When no progress field parses, a DONE state implies Progress.DONE and any other state
        // starts as NOT_STARTED.
        val progress = Progress.parse(JsonFields.str(o, "completion_state", "completion", "progress"))
            ?: if (state == TState.DONE) Progress.DONE else Progress.NOT_STARTED
        val due = JsonFields.timeMs(o, "due_at", "dueAt", "due")
        // A snoozed task with no snooze-until time falls back to its due time, and a slot passed
        // by the caller overrides any slot in the JSON.
        return Task(
            id = id,
            title = title,
            why = JsonFields.str(o, "why", "reason") ?: "",
            how = JsonFields.str(o, "how", "next_step") ?: "",
            source = JsonFields.str(o, "source", "source_app") ?: "",
            sourceRef = JsonFields.strings(o["source_refs"]).firstOrNull()
                ?: JsonFields.str(o, "source_ref", "sourceRef", "ref") ?: "",
            dueMs = due,
            state = state,
            doneAtMs = completedAt,
            doneReason = (JsonFields.str(o, "done_reason", "doneReason") ?: "").lowercase(),
            priority = priority(o["priority"]),
            draft = (o["draft"] as? JsonPrimitive)?.contentOrNull?.takeIf { it.isNotBlank() },
            progress = progress,
            evidence = JsonFields.strings(o["evidence"]),
            snoozedUntilMs = JsonFields.timeMs(o, "snoozed_until", "snooze_until", "until")
                ?: if (state == TState.SNOOZED) due else null,
            slotMs = slot ?: JsonFields.timeMs(o, "slot", "suggested_slot", "slot_start"),
        )
    }

    /** Numbers: >= 2 → 2, >= 1 → 1, else 0. Words: high/urgent/critical/important/p1 → 2,
     *  low/minor/p3 → 0. Anything else → 1. */
    fun priority(e: JsonElement?): Int {
        // A missing or non-primitive element gives the default priority 1.
        val s = (e as? JsonPrimitive)?.contentOrNull?.trim()?.lowercase() ?: return 1
        // Numeric strings are bucketed by threshold, so "1.5" gives 1 and "0.5" gives 0, and the
        // early return skips the word table.
        s.toDoubleOrNull()?.let { return when { it >= 2 -> 2; it >= 1 -> 1; else -> 0 } }
        return when (s) {
            "high", "urgent", "critical", "important", "p1" -> 2
            "low", "minor", "p3" -> 0
            else -> 1
        }
    }
}
