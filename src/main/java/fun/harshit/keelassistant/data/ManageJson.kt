/*
 * Turns manager JSON into app rows while accepting several response shapes. Each parser looks
 * through a wrapper object for its list, and JsonFields tries alternative key names in order.
 * Absent text fields become defaults, nameless services are dropped, and job labels fall back to
 * ManageLogic.jobLabel. Log lines are trimmed and cut, and the on/off switch is read from any of
 * three keys.
 */
package `fun`.harshit.keelassistant.data

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** The manager's rows from whatever shape stands in front of it. */
object ManageJson {

    fun health(e: JsonElement): HostHealth = JsonFields.run {
        val o = obj(e)
        // When the flat keys give nothing, load is read from a nested object, so
        // {"load":{"1m":0.4}} gives 0.4.
        HostHealth(
            load = dbl(o, "load", "load1", "loadavg")
                ?: obj(o?.get("load"))?.let { dbl(it, "1m", "one", "load1") },
            memFreeMb = dbl(o, "free_mem_mb", "mem_free_mb", "ram_free_mb"),
            diskPct = dbl(o, "disk_pct", "disk_used_pct"),
            failing = strings(o?.get("failing_services") ?: o?.get("failing")),
        )
    }

    fun audit(e: JsonElement): List<AuditRow> = JsonFields.run {
        // An audit entry is never dropped, because missing actor, action, target or result fields
        // become empty strings.
        list(e, "audit", "entries", "rows", "items").mapNotNull { o ->
            AuditRow(
                atMs = timeMs(o, "ts", "at", "time", "created_at"),
                actor = str(o, "actor", "who") ?: "",
                action = str(o, "action") ?: "",
                target = str(o, "target") ?: "",
                result = str(o, "result", "status") ?: "",
            )
        }
    }

    fun services(e: JsonElement): List<Svc> = JsonFields.run {
        list(e, "services", "items", "processes").mapNotNull { o ->
            val can = obj(o["can"])
            // Rows without a name or id are skipped. Logs are allowed and restart, start and stop
            // are denied unless the can object says otherwise.
            Svc(
                name = str(o, "name", "id") ?: return@mapNotNull null,
                state = str(o, "state", "status") ?: "unknown",
                uptimeS = dbl(o, "uptime_s", "uptime")?.toLong(),
                restarts = int(o, "restarts", "restart_count"),
                memMb = dbl(o, "mem_mb", "memory_mb"),
                cpuPct = dbl(o, "cpu_pct", "cpu"),
                heavy = bool(o, "heavy") ?: false,
                canLogs = bool(can, "logs") ?: true,
                canRestart = bool(can, "restart") ?: false,
                canStart = bool(can, "start") ?: false,
                canStop = bool(can, "stop") ?: false,
            )
        }
    }

    fun jobs(e: JsonElement): List<JobDef> {
        // The jobs field of an object is used when present, else the element itself.
        val arr = (e as? JsonObject)?.get("jobs") ?: e
        // Three shapes are accepted: an array of objects, an array of strings, or an object keyed
        // by job id; anything else gives no jobs.
        when (arr) {
            is JsonArray -> return arr.mapNotNull { el ->
                when (el) {
                    is JsonObject -> JsonFields.str(el, "id", "name")?.let {
                        JobDef(it, JsonFields.str(el, "label", "title") ?: ManageLogic.jobLabel(it),
                            JsonFields.str(el, "description", "note", "will_do") ?: "")
                    }
                    is JsonPrimitive -> el.content.takeIf { it.isNotBlank() }?.let {
                        // A bare string becomes a job with no description, and blank strings are
                        // dropped.
                        JobDef(it, ManageLogic.jobLabel(it), "")
                    }
                    else -> null
                }
            }
            is JsonObject -> return arr.keys.map {
                JobDef(it, ManageLogic.jobLabel(it), JsonFields.str(JsonFields.obj(arr[it]), "description", "note") ?: "")
            }
            else -> return emptyList()
        }
    }

    fun logLines(e: JsonElement): List<String> {
        // The log is looked for under lines, logs, log, then out; without those keys the whole
        // element is the log.
        val node = JsonFields.obj(e)?.let { it["lines"] ?: it["logs"] ?: it["log"] ?: it["out"] } ?: e
        // An array entry that is neither a primitive nor an object with line, text or message
        // becomes an empty string, which is filtered below; a single string is split into lines.
        val items: List<String> = when (node) {
            is JsonArray -> node.map {
                (it as? kotlinx.serialization.json.JsonPrimitive)?.content
                    ?: JsonFields.str(it as? JsonObject, "line", "text", "message") ?: ""
            }
            is JsonPrimitive -> node.content.lines()
            else -> emptyList()
        }
        // Blank lines are dropped and each kept line is cut to 300 characters.
        return items.filter { it.isNotBlank() }.map { it.take(300) }
    }

    /** The manager's on/off switch, or null when the answer does not say. */
    fun enabled(e: JsonElement): Boolean? =
        JsonFields.bool(JsonFields.obj(e), "enabled", "on", "switch")
}
