/*
 * Turns activity feed JSON into ActivityItem lists and prepares them for display. parseList takes
 * the array under "items" or "activity", maps each object through parseOne, keeps the first item
 * for each id and sorts newest first. groupByDay buckets a list under TimeFmt day headings, and
 * kindLabel turns the raw kind into a short label.
 */
package `fun`.harshit.keelassistant.data

import java.time.ZoneId
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

/**
 * In groupByDay, items with no time sort as 0, so they come last under "Earlier"; groupBy keeps
 * first-seen order, so the day groups stay newest first.
 */
object ActivityJson {
    /**
     * Groups items under day headings, newest first.
     */
    fun groupByDay(
        items: List<ActivityItem>,
        now: Long = System.currentTimeMillis(),
        zone: ZoneId = ZoneId.systemDefault(),
    ): List<Pair<String, List<ActivityItem>>> =
        items.sortedByDescending { it.atMs ?: 0L }
            .groupBy { it.atMs?.let { ms -> TimeFmt.dayHeading(ms, now, zone) } ?: "Earlier" }
            .map { (day, list) -> day to list }

    /** A short label for a kind. Unknown kinds fall back to a humanized form of the raw kind. */
    fun kindLabel(kind: String): String = when (kind.lowercase()) {
        "proposal", "proposal_executed", "executed" -> "Done"
        "proposal_undone" -> "Undone"
        "proposal_failed" -> "Failed"
        "reminder_fired", "reminder" -> "Reminder"
        "reminder_done" -> "Reminder done"
        "auto_reply", "autoreply", "reply" -> "Auto-reply"
        "auto_reply_sent" -> "Auto-reply"
        "auto_reply_failed" -> "Auto-reply failed"
        "calendar_event", "calendar" -> "Calendar"
        "ask", "answer", "ask_agent" -> "Answer"
        "ask_agent_sent" -> "Answer"
        "ask_agent_failed" -> "Answer failed"
        "" -> "Activity"
        else -> kind.humanize()
    }

    fun parseList(e: JsonElement): List<ActivityItem> =
        JsonFields.list(e, "items", "activity")
            .mapNotNull { parseOne(it) }
            .distinctBy { it.id }
            .sortedByDescending { it.atMs ?: 0L }

    fun parseOne(o: kotlinx.serialization.json.JsonObject): ActivityItem? {
        // Prefers the entry's own id; without one the proposal id is used, so entries sharing a
        // proposal id collapse to one in parseList.
        val idRaw = JsonFields.idRaw(o, "id") ?: JsonFields.idRaw(o, "proposal_id", "proposalId")
        val at = JsonFields.timeMs(o, "at", "when", "created_at", "time")
        val title = JsonFields.str(o, "title", "summary", "text") ?: return null
        val proposal = JsonFields.idRaw(o, "proposal_id", "proposalId")
        // With no usable primitive id, one is built from time and title: at 5000 and title "Sent"
        // give "5000:Sent", or "0:Sent" with no time.
        val id = (idRaw as? JsonPrimitive)?.content ?: "${at ?: 0L}:$title"
        return ActivityItem(
            id = id,
            atMs = at,
            kind = JsonFields.str(o, "kind", "type") ?: "",
            title = title,
            detail = JsonFields.str(o, "detail", "body", "description") ?: "",
            // Only undoable when the server said so AND there is something to undo.
            undoable = JsonFields.bool(o, "undoable") == true && proposal != null,
            proposalIdRaw = proposal,
        )
    }

}
