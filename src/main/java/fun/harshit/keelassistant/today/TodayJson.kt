package `fun`.harshit.keelassistant.today

import `fun`.harshit.keelassistant.data.JsonFields
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/**
 * Parser for the Today screen's payload. The caller parses the body to a
 * [JsonElement] first and hands the root in; a root that isn't a JSON object
 * parses to null.
 */
object TodayJson {
    fun parse(e: JsonElement): Today? {
        // Any non-object root, such as an array or a primitive, yields null.
        val o = e as? JsonObject ?: return null
        // Entries under "handled" come first, so they win the id dedup against "handled_for_you".
        val handledServer = HandledJson.parseList(o["handled"]) +
            HandledJson.parseList(o["handled_for_you"], "hf")
        // Missing string fields default to empty strings. Suggestions keep plain strings or an
        // object's title, text or summary, and blank ones are dropped.
        return Today(
            date = JsonFields.str(o, "date") ?: "",
            summaryLine = JsonFields.str(o, "summary_line", "summary") ?: "",
            openCount = JsonFields.int(o, "open_count", "open"),
            doneToday = JsonFields.int(o, "done_today_count", "done_today"),
            streakDays = JsonFields.int(o, "streak_days", "streak"),
            top = TaskJson.parseList(o["top"]),
            // Dedup by id, first wins.
            handled = handledServer.distinctBy { it.id },
            suggestions = (o["suggestions"] as? JsonArray ?: emptyList<JsonElement>()).let { arr ->
                arr.mapNotNull { el ->
                    (el as? JsonPrimitive)?.contentOrNull ?: (el as? JsonObject)?.let { JsonFields.str(it, "title", "text", "summary") }
                }
            }.filter { it.isNotBlank() },
            planSummary = JsonFields.str(o, "plan_summary") ?: "",
        )
    }
}
