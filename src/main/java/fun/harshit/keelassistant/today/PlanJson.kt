/*
 * Turns a loosely shaped JSON day plan into a DayPlan, accepting several alternative key names per
 * field and skipping incomplete entries rather than rejecting the plan. Every time goes through
 * at, anchored to the plan's own date and zone. Blocks, tasks, skip items, conflicts and free
 * windows are read independently, then assembled.
 */
package `fun`.harshit.keelassistant.today

import `fun`.harshit.keelassistant.data.JsonFields.bool
import `fun`.harshit.keelassistant.data.JsonFields.list
import `fun`.harshit.keelassistant.data.JsonFields.str
import `fun`.harshit.keelassistant.data.JsonFields.toMs
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

object PlanJson {
    /**
     * Matches H:MM or HH:MM with optional seconds, which are ignored; surrounding whitespace is
     * allowed.
     */
    private val HHMM = Regex("""^\s*(\d{1,2}):(\d{2})(?::\d{2})?\s*$""")

    /** A time value → epoch millis. A bare wall clock ("09:30" / "21:30" / "09:30:00") is
     *  anchored to [date] in [zone]; any other form goes through [toMs]. */
    fun at(c: String?, date: LocalDate, zone: ZoneId): Long? {
        val s = c?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        HHMM.find(s)?.let { m ->
            val h = m.groupValues[1].toInt()
            val min = m.groupValues[2].toInt()
            // An out-of-range clock such as 24:00 or 9:75 yields null rather than falling through
            // to toMs.
            if (h > 23 || min > 59) return null
            return date.atTime(LocalTime.of(h, min)).atZone(zone).toInstant().toEpochMilli()
        }
        return toMs(s)
    }

    /** The first of [keys] whose primitive value parses as a time. */
    private fun time(o: JsonObject, date: LocalDate, zone: ZoneId, vararg keys: String): Long? =
        keys.firstNotNullOfOrNull { at((o[it] as? JsonPrimitive)?.contentOrNull, date, zone) }

    fun parse(
        e: JsonElement,
        today: LocalDate = LocalDate.now(),
        zone: ZoneId = ZoneId.systemDefault(),
    ): DayPlan? {
        val o = e as? JsonObject ?: return null
        // A missing or unparseable date falls back to today, and every time below is anchored to
        // it.
        val date = runCatching { LocalDate.parse(str(o, "date")) }.getOrDefault(today)

        // A block needs a start and a title; others are skipped, and the rest end up ordered by
        // start.
        val blocks = list(o["blocks"]).mapNotNull { b ->
            val start = time(b, date, zone, "start", "start_at", "from") ?: return@mapNotNull null
            // No end means 30 minutes; an end at or before start drops the block below.
            val end = time(b, date, zone, "end", "end_at", "to") ?: (start + 30 * 60_000)
            PlanBlock(
                startMs = start,
                endMs = end,
                kind = BlockKind.parse(str(b, "kind", "type")),
                title = str(b, "title", "summary", "name") ?: return@mapNotNull null,
                ref = str(b, "ref") ?: "",
                why = str(b, "why") ?: "",
                how = str(b, "how") ?: "",
                flexible = bool(b, "flexible", "movable") ?: false,
            ).takeIf { it.endMs > start }
        }.sortedBy { it.startMs }

        val tasks = list(o["do"]).mapNotNull { t ->
            runCatching {
                // The slot hint is the first key that parses as a time; a task whose parsing
                // throws is dropped, and duplicate ids keep the first.
                TaskJson.parseOne(t, time(t, date, zone, "slot", "suggested_slot", "slot_start", "start"))
            }.getOrNull()
        }.distinctBy { it.id }

        val skip = (o["skip"] as? JsonArray ?: emptyList()).mapNotNull { s ->
            when (s) {
                is JsonObject -> {
                    // A nested task object supplies the title, else string fields on the item;
                    // bare non-blank strings become reason-less items.
                    val inner = s["task"] as? JsonObject
                    (inner?.let { str(it, "title", "summary") } ?: str(s, "task", "title", "summary"))
                        ?.let { SkipItem(it, str(s, "reason", "why") ?: "") }
                }
                is JsonPrimitive -> s.contentOrNull?.takeIf { it.isNotBlank() }?.let { SkipItem(it, "") }
                else -> null
            }
        }

        // Objects use a text field, or need both a and b to build the same overlap wording
        // PlanMath.conflicts uses.
        val conflicts = (o["conflicts"] as? JsonArray ?: emptyList()).mapNotNull { c ->
            when (c) {
                is JsonPrimitive -> c.contentOrNull?.takeIf { it.isNotBlank() }?.let(::Conflict)
                is JsonObject -> (str(c, "text", "summary", "message")
                    ?: listOfNotNull(str(c, "a", "first"), str(c, "b", "second"))
                        .takeIf { it.size == 2 }
                        ?.let { (a, b) -> "$a overlaps $b" })
                    ?.let(::Conflict)
                else -> null
            }
        }

        // Free windows need both ends, get no default length and keep input order; empty or
        // inverted ones are dropped.
        val free = list(o["free_windows"]).mapNotNull { w ->
            val s = time(w, date, zone, "start", "from") ?: return@mapNotNull null
            val en = time(w, date, zone, "end", "to") ?: return@mapNotNull null
            Window(s, en).takeIf { it.endMs > it.startMs }
        }

        return DayPlan(
            date = date.toString(),
            blocks = blocks,
            doTasks = tasks,
            skip = skip,
            automate = HandledJson.parseList(o["delegate_or_automate"], "da"),
            conflicts = conflicts,
            free = free,
            accepted = bool(o, "accepted") ?: false,
        )
    }
}
