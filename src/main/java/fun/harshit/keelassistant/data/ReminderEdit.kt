package `fun`.harshit.keelassistant.data

import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** Builds the request body for a reminder edit.
 *  Only fields that actually changed are put, so an untouched field is never sent. */
object ReminderEdit {

    /** Message for a reminder that is no longer pending. */
    const val GONE = "That reminder is no longer pending, so it cannot be changed. " +
        "It may have already rung or been marked done."

    /**
     * Three outcomes: a body, an error, or unchanged with both null.
     */
    class Built(val body: JsonObject?, val error: String?, val unchanged: Boolean = false)

    /** [date] and [time] are the edited schedule, or null to leave it alone.
     *  A moment that is not in the future is refused; a changed time is sent as
     *  ISO-8601 with an offset. */
    fun body(
        oldTitle: String,
        newTitle: String,
        oldFireMs: Long?,
        date: LocalDate?,
        time: LocalTime?,
        now: Instant = Instant.now(),
        zone: ZoneId = ZoneId.systemDefault(),
    ): Built {
        val title = newTitle.trim()
        if (title.isEmpty()) return Built(null, "Give the reminder a title.")
        /**
         * Both sides are trimmed, so whitespace-only edits do not count as a change.
         */
        val titleChanged = title != oldTitle.trim()

        var fireAt: String? = null
        /**
         * Date and time must both be given; either alone leaves the schedule untouched.
         */
        if (date != null && time != null) {
            // Compare as instants, to the minute.
            val changed = oldFireMs?.let {
                // An old 09:30:45 and a picked 09:30 count as equal, so re-saving an untouched
                // past time is never refused.
                ZonedDateTime.of(date, time, zone).toInstant().truncatedTo(ChronoUnit.MINUTES) !=
                    Instant.ofEpochMilli(it).truncatedTo(ChronoUnit.MINUTES)
            } ?: true
            // With no old fire time, any picked moment counts as changed.
            if (changed) {
                fireAt = fireAtIso(date, time, now, zone).let {
                    // This returns from body, not just from the let.
                    if (it.error != null) return Built(null, it.error)
                    it.iso
                }
            }
        }

        /**
         * Nothing changed is not an error; the caller can skip the request.
         */
        if (!titleChanged && fireAt == null) return Built(null, null, true)

        val body = buildJsonObject {
            if (titleChanged) put("title", title)
            fireAt?.let { put("fire_at", it) }
        }
        return Built(body, null)
    }

    class Iso(val iso: String?, val error: String?)

    /** Turns a picked date + time into an ISO-8601 moment with an explicit offset,
     *  or refuses it if it is not in the future. */
    fun fireAtIso(
        date: LocalDate,
        time: LocalTime,
        now: Instant = Instant.now(),
        zone: ZoneId = ZoneId.systemDefault(),
    ): Iso {
        /**
         * In a daylight-saving gap the local time shifts forward by the gap, so a skipped 02:30
         * becomes 03:30.
         */
        val zoned = ZonedDateTime.of(date, time, zone)
        /**
         * A moment equal to now is refused too.
         */
        if (!zoned.toInstant().isAfter(now)) {
            return Iso(null, "That time has already passed. Pick a time in the future.")
        }
        return Iso(isoOf(zoned.toOffsetDateTime()), null)
    }

    /** ISO-8601 with an explicit offset, second precision only. */
    fun isoOf(t: OffsetDateTime): String =
        t.truncatedTo(ChronoUnit.SECONDS).format(java.time.format.DateTimeFormatter.ISO_OFFSET_DATE_TIME)

    /** Parses "H:MM", "HH.MM" or "HHMM"; null unless it is a valid time of day. */
    fun parseTime(text: String): LocalTime? {
        val s = text.trim()
        // "930" reads as 9:30 and "123" as 1:23; minutes always need two digits.
        val m = Regex("""^(\d{1,2})[:.]?(\d{2})$""").matchEntire(s) ?: return null
        val h = m.groupValues[1].toInt()
        val mi = m.groupValues[2].toInt()
        // The pattern accepts "24:00" or "99:99", so the range check rejects them.
        return if (h in 0..23 && mi in 0..59) LocalTime.of(h, mi) else null
    }
}
