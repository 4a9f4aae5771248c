package `fun`.harshit.keelassistant.data

import java.util.regex.Pattern
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** Parsing and serialization of routines. No Android deps. */
object RoutineJson {

    /**
     * Index order is shared with DAY_LABELS and defines week order: parseDays sorts by it, and
     * "weekdays" or "weekends" take the first five or last two codes.
     */
    val DAY_CODES = listOf("mon", "tue", "wed", "thu", "fri", "sat", "sun")
    val DAY_LABELS = listOf("Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun")

    /** Day labels such as "Mon, Wed, Fri", or "every day" when none or all are set. */
    fun daysText(r: Routine): String = daysText(r.days)

    /**
     * The size check assumes distinct codes, as parseDays returns, so seven entries cover the
     * whole week.
     */
    fun daysText(days: List<String>): String = when {
        days.isEmpty() || days.size == 7 -> "every day"
        else -> days.joinToString(", ") { dayLabelOf(it) }
    }

    /**
     * The code must be one of DAY_CODES, because indexOf gives -1 otherwise and the label lookup
     * throws.
     */
    private fun dayLabelOf(code: String): String =
        DAY_LABELS[DAY_CODES.indexOf(code)]

    // ---- Build a request body -----------------------------------------
    fun body(r: Routine): JsonObject = buildJsonObject {
        put("name", r.name.trim())
        // normTime throws on a malformed time, so atTime must already pass isTime.
        put("at_time", normTime(r.atTime))
        // Daily routines send the "daily" shorthand instead of a day list.
        put("days", if (r.daily) "daily" else r.days.joinToString(","))
        put("prompt", r.prompt.trim())
        put("enabled", r.enabled)
        put("speak", r.speak)
    }

    // ---- Parse rules --------------------------------------------------
    /** True when [t] is a valid HH:MM (24h) time. */
    fun isTime(t: String): Boolean = Pattern.compile("^([01]?\\d|2[0-3]):[0-5]\\d$").matcher(t.trim()).matches()

    /** Zero-pad the hour so "9:05" → "09:05". Caller must validate first. */
    fun normTime(t: String): String {
        val parts = t.trim().split(":")
        // Minutes are kept as written, and toInt throws on a non-numeric hour.
        return "%02d".format(parts[0].toInt()) + ":" + parts[1]
    }

    /** Parse a days value that may be a list, a comma string, or a preset alias. */
    fun parseDays(e: JsonElement?): List<String> {
        // A string is split on commas, spaces and semicolons. The empty tokens this leaves are
        // dropped later by the DAY_CODES filter.
        val raw: List<String> = when (e) {
            is JsonArray -> e.mapNotNull { (it as? JsonPrimitive)?.content }
            is JsonPrimitive -> e.content.split(',', ' ', ';')
            else -> emptyList()
        }
        // Aliases expand before truncation, then take(3) turns full names into codes. For example,
        // "fri;Monday,weekends" gives mon, fri, sat, sun.
        return raw.flatMap { token ->
            when (token.trim().lowercase()) {
                "weekdays" -> DAY_CODES.take(5)
                "weekends" -> DAY_CODES.drop(5)
                else -> listOf(token)
            }
        }
            .map { it.trim().lowercase().take(3) }
            .filter { it in DAY_CODES }
            .distinct()
            .sortedBy { DAY_CODES.indexOf(it) }
    }

    // ---- Parse --------------------------------------------------------
    fun parseList(e: JsonElement): List<Routine> =
        JsonFields.list(e, "routines")
            .filter { JsonFields.bool(it, "deleted") != true }
            .mapNotNull(::parseOne)
            .distinctBy { it.id }

    /**
     * Returns null when the id or time is missing or the time is invalid.
     */
    fun parseOne(o: JsonObject): Routine? {
        val id = JsonFields.idRaw(o, "id") ?: return null
        val atTime = JsonFields.str(o, "at_time", "atTime", "time") ?: return null
        if (!isTime(atTime)) return null
        return Routine(
            id.content,
            id,
            name = JsonFields.str(o, "name", "title") ?: "Routine",
            atTime = normTime(atTime),
            days = parseDays(o["days"]),
            prompt = JsonFields.str(o, "prompt") ?: "",
            enabled = JsonFields.bool(o, "enabled") ?: true,
            speak = JsonFields.bool(o, "speak") ?: true,
            updatedMs = JsonFields.timeMs(o, "updated_at", "updatedAt"),
            updatedBy = JsonFields.str(o, "updated_by", "updatedBy") ?: "",
        )
    }

    // ---- Validation ---------------------------------------------------
    /** First problem that should block saving, or null when the routine is valid. */
    fun problem(r: Routine): String? = when {
        // Checks run in this order, and only the first failing one is reported.
        r.name.isBlank() -> "Give the routine a name."
        !isTime(r.atTime) -> "Time must look like 09:30."
        r.prompt.isBlank() -> "Write what Keel should tell you."
        else -> null
    }
}
