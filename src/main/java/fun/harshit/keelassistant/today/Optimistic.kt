/*
 * Keeps task edits made on the device, keyed by task id, until the server's snapshot shows the
 * same state. apply lays them over fresh tasks for display, and prune drops those the snapshot has
 * caught up with, whose task is missing, or that are more than a week old. encode and decode turn
 * the map into a compact JSON string and back.
 */
package `fun`.harshit.keelassistant.today

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** Local task edits, shown until the server's snapshot agrees with them. */
object Optimistic {
    /** Lays the pending local ops over the canonical tasks. */
    fun apply(tasks: List<Task>, ops: Map<String, LocalOp>): List<Task> =
        tasks.map { task ->
            val op = ops[task.id] ?: return@map task
            when (op.kind) {
                // DONE stamps the op's own time and "owner" as the last updater, and REOPEN below
                // clears that stamp, the snooze time and the progress.
                OpKind.DONE -> task.copy(
                    state = TState.DONE,
                    progress = Progress.DONE,
                    updatedAtMs = op.atMs,
                    updatedBy = "owner",
                )
                OpKind.SNOOZE -> task.copy(state = TState.SNOOZED, snoozedUntilMs = op.untilMs)
                OpKind.DISMISS -> task.copy(state = TState.DISMISSED)
                OpKind.REOPEN -> task.copy(
                    state = TState.OPEN,
                    progress = Progress.NOT_STARTED,
                    updatedAtMs = null,
                    updatedBy = "",
                    snoozedUntilMs = null,
                )
            }
        }

    /**
     * Each op becomes an object under its task id, with "k" the kind name, "a" the op time and "u"
     * only when set, e.g. {"t1":{"k":"SNOOZE","a":1000,"u":5000}}.
     */
    fun encode(ops: Map<String, LocalOp>): String = buildJsonObject {
        ops.forEach { (id, op) ->
            put(id, buildJsonObject {
                put("k", op.kind.name)
                put("a", op.atMs)
                op.untilMs?.let { put("u", it) }
            })
        }
    }.toString()

    fun decode(raw: String?): Map<String, LocalOp> {
        // Null input, text that won't parse, or JSON whose top level is not an object all give an
        // empty map.
        val obj = runCatching { raw?.let { Json.parseToJsonElement(it) as? JsonObject } }.getOrNull()
            ?: return emptyMap()
        // An entry is dropped if it is not an object, names an unknown kind, or lacks a numeric
        // "a". A missing or bad "u" only becomes null.
        return obj.mapValues { (_, value) ->
            val entry = value as? JsonObject ?: return@mapValues null
            LocalOp(
                kind = runCatching {
                    OpKind.valueOf((entry["k"] as? JsonPrimitive)?.content.orEmpty())
                }.getOrNull() ?: return@mapValues null,
                atMs = (entry["a"] as? JsonPrimitive)?.content?.toLongOrNull() ?: return@mapValues null,
                untilMs = (entry["u"] as? JsonPrimitive)?.content?.toLongOrNull(),
            )
        }.filterValues { it != null }.mapValues { it.value!! }
    }

    /**
     * Drop ops the snapshot has caught up with - or that it never will, because the task
     * is gone - and anything older than a week.
     */
    fun prune(
        tasks: List<Task>,
        ops: Map<String, LocalOp>,
        now: Long,
    ): Map<String, LocalOp> {
        val byId = tasks.associateBy { it.id }
        // This is 604,800,000 ms. The check below uses a strict >, so an op exactly one week old
        // is kept.
        val week = 7L * 24 * 3600 * 1000
        return ops.filter { (id, op) ->
            val task = byId[id] ?: return@filter false
            if (now - op.atMs > week) return@filter false
            // An op survives only while the task's server state still differs from the state the
            // op sets. For example, a DONE op goes once the snapshot says DONE.
            when (op.kind) {
                OpKind.DONE -> task.state != TState.DONE
                OpKind.SNOOZE -> task.state != TState.SNOOZED
                OpKind.DISMISS -> task.state != TState.DISMISSED
                OpKind.REOPEN -> task.state != TState.OPEN
            }
        }
    }
}
