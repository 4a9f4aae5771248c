package `fun`.harshit.keelassistant.data

import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.time.temporal.ChronoUnit
import java.util.Locale
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Pure rules for the auto-reply: its end time and its reply template,
 * checked before anything is sent.
 */
object AutoReplyRules {
    /** Shortest template accepted. */
    const val MIN_TEMPLATE: Int = 5
    /** Longest template accepted. */
    const val MAX_TEMPLATE: Int = 200
    /** Furthest ahead the end time may reach, in hours. */
    const val MAX_HOURS: Int = 72
    /** Placeholder replaced with the end time. */
    const val TIME_TAG: String = "<time>"

    /** Quick-pick end times, in hours. */
    val QUICK_HOURS: List<Int> = listOf(1, 2, 4, 8, 24, 72)

    private val LINK = Regex(
        "(?i)(https?|ftp)://|www\\.|\\b(t|wa)\\.me\\b|" +
            "\\b[a-z0-9-]+\\.(com|net|org|in|io|me|app|co|ly|link|xyz|info|dev|page|site)\\b",
    )
    /**
     * Matches only the whole trimmed text, with 1 to 4 digits. Units starting with "m" are minutes
     * and the rest are hours, so "in 90 min" is 90 minutes and "in 3 hrs" is 180.
     */
    private val RELATIVE = Regex("^in\\s+(\\d{1,4})\\s*(minutes?|mins?|hours?|hrs?|h)$", RegexOption.IGNORE_CASE)

    /** The request body. A blank template is omitted. */
    fun body(until: String, template: String): JsonObject = buildJsonObject {
        put("until", until.trim())
        // A blank template leaves the key out entirely rather than sending an empty string.
        template.trim().takeIf { it.isNotEmpty() }?.let { put("template", it) }
    }

    /**
     * The instant this end time stands for, or null when it cannot be read.
     */
    fun endInstant(until: String, now: Instant = Instant.now()): Instant? {
        val raw = until.trim()
        // No range check here; untilError applies the future and 72-hour limits.
        RELATIVE.find(raw)?.let { match ->
            val n = match.groupValues[1].toLong()
            val unit = match.groupValues[2].lowercase()
            val minutes = if (unit.startsWith("m")) n else n * 60
            return now.plus(minutes, ChronoUnit.MINUTES)
        }
        return try {
            // The text must carry an offset; a local time such as 2024-01-01T10:00 fails to parse
            // and gives null.
            OffsetDateTime.parse(raw).toInstant()
        } catch (e: DateTimeParseException) {
            null
        }
    }

    /** The end time in full with its offset, or "unknown". */
    fun endLine(end: Instant?, zone: ZoneId = ZoneId.systemDefault()): String =
        end?.let {
            DateTimeFormatter.ofPattern("EEE d MMM yyyy, HH:mm (xxx)", Locale.ENGLISH)
                .format(it.atZone(zone))
        } ?: "unknown"

    /** Label such as `in 8 hours`. */
    fun hoursText(hours: Int): String = "in $hours hour${if (hours == 1) "" else "s"}"

    /** The template, or the default when it is empty, with `<time>` filled in. */
    fun previewText(
        template: String,
        defaultTemplate: String,
        end: Instant?,
        zone: ZoneId = ZoneId.systemDefault(),
    ): String {
        val base = template.trim().ifEmpty { defaultTemplate.trim() }
        if (base.isEmpty()) return ""
        // Without an end time the placeholder reads "the end time" rather than staying as the tag.
        val when_ = end?.let {
            DateTimeFormatter.ofPattern("EEE d MMM, HH:mm", Locale.ENGLISH).format(it.atZone(zone))
        } ?: "the end time"
        // Every occurrence of the tag is filled, not just the first.
        return base.replace(TIME_TAG, when_)
    }

    /**
     * First problem with the template, or null when it is usable. An empty
     * template is not an error.
     */
    fun templateError(template: String): String? {
        val text = template.trim()
        if (text.isEmpty()) return null
        if (text.length < MIN_TEMPLATE) return "Use at least $MIN_TEMPLATE characters."
        if (text.length > MAX_TEMPLATE) return "Use at most $MAX_TEMPLATE characters (now ${text.length})."
        // Digits are refused, so times can only enter a template through the tag.
        if (text.any { it.isDigit() }) return "No digits please. Use $TIME_TAG for the end time."
        if ('@' in text) return "No @ signs."
        if (LINK.containsMatchIn(text)) return "No links or web addresses."
        // Only the exact tag is removed first, so "<Time>" or a lone '<' is still refused.
        if (text.replace(TIME_TAG, "").any { it == '<' || it == '>' }) {
            return "Only $TIME_TAG may use angle brackets."
        }
        return null
    }

    /** First objection to `until`, or null when the end time is usable. */
    fun untilError(until: String, now: Instant = Instant.now()): String? {
        val raw = until.trim()
        RELATIVE.find(raw)?.let { match ->
            val n = match.groupValues[1].toLong()
            val unit = match.groupValues[2].lowercase()
            val minutes = if (unit.startsWith("m")) n else n * 60
            return when {
                // "in 0 hours" gives 0 minutes and is refused.
                minutes <= 0 -> "Choose a time in the future."
                // The limit is 72 × 60 = 4320 minutes: "in 4320 min" passes, "in 73 hours" does
                // not.
                minutes > MAX_HOURS * 60 -> "At most $MAX_HOURS hours (3 days) ahead."
                else -> null
            }
        }
        val end = try {
            OffsetDateTime.parse(raw).toInstant()
        } catch (e: DateTimeParseException) {
            return "Use a form like \"in 2 hours\" or a full time with its offset."
        }
        return when {
            // An end equal to now counts as already passed.
            !end.isAfter(now) -> "That end time has already passed."
            // Exactly 72 hours ahead is still allowed; one minute more is not.
            end.isAfter(now.plus(MAX_HOURS.toLong(), ChronoUnit.HOURS)) ->
                "At most $MAX_HOURS hours (3 days) ahead."
            else -> null
        }
    }

    /**
     * Builds an absolute end time with its offset from a date and time of day
     * in [zone], validated with [untilError].
     */
    fun untilIso(
        date: LocalDate,
        time: LocalTime,
        now: Instant = Instant.now(),
        zone: ZoneId = ZoneId.systemDefault(),
    ): ReminderEdit.Iso {
        // ZonedDateTime.of moves a time in a daylight-saving gap later by the gap's length, and
        // takes the earlier offset in an overlap.
        val instant = ZonedDateTime.of(date, time, zone).toOffsetDateTime()
        val iso = ReminderEdit.isoOf(instant)
        // A rejected time yields the message in place of the ISO string.
        untilError(iso, now)?.let { return ReminderEdit.Iso(null, it) }
        return ReminderEdit.Iso(iso, null)
    }
}
