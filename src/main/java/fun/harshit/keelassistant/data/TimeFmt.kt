package `fun`.harshit.keelassistant.data

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.regex.Pattern

/**
 * Humanises timestamps for the UI: relative ages, clock times with a day
 * label, day headings and durations, all in the given zone.
 */
object TimeFmt {

    /** English locale so the formats do not vary with the device locale. */
    private val EN = Locale.ENGLISH

    /** "14:25" — 24-hour clock. */
    private val CLOCK = DateTimeFormatter.ofPattern("HH:mm", EN)

    /** "Wed 2 Jul" — a day in the current year. */
    private val DAY = DateTimeFormatter.ofPattern("EEE d MMM", EN)

    /** "2 Jul 2026" — a day in a different year. */
    private val DAY_YEAR = DateTimeFormatter.ofPattern("d MMM yyyy", EN)

    /**
     * Compact relative age — "just now", "7 min ago", "3 h ago",
     * "2 days ago", or "in …" for the future. Blank when the stamp is missing.
     */
    fun ago(ms: Long?, now: Long = System.currentTimeMillis()): String {
        // Zero or a negative stamp is treated as missing.
        if (ms == null || ms <= 0) return ""
        val diff = now - ms
        val abs = kotlin.math.abs(diff)
        val mins = abs / 60_000
        val hours = abs / 3_600_000
        val days = abs / 86_400_000
        val span = when {
            // Under 45 s the text has no "ago" or "in" suffix.
            abs < 45_000 -> return if (diff >= 0) "just now" else "any moment"
            mins < 60 -> "$mins min"
            hours < 24 -> "$hours h"
            // Days are elapsed 24-hour blocks, not calendar days. Since hours < 24 is handled
            // above, this branch covers 24–47 h, so 30 h ago reads "yesterday".
            days == 1L -> return if (diff >= 0) "yesterday" else "tomorrow"
            // From 2 to 59 days the count is shown in days.
            days < 60 -> "$days days"
            else -> "${days / 30} months"
        }
        return if (diff >= 0) "$span ago" else "in $span"
    }

    /**
     * "Today, 14:25" / "Tomorrow, 09:00" / "Yesterday, 20:05" / "Wed 2 Jul,
     * 09:00". Blank when the stamp is missing or not positive.
     */
    fun clock(
        ms: Long?,
        now: Long = System.currentTimeMillis(),
        zone: ZoneId = ZoneId.systemDefault(),
    ): String {
        if (ms == null || ms <= 0) return ""
        val t = Instant.ofEpochMilli(ms).atZone(zone)
        val today = Instant.ofEpochMilli(now).atZone(zone).toLocalDate()
        val day = t.toLocalDate()
        val label = when {
            day == today -> "Today"
            day == today.plusDays(1) -> "Tomorrow"
            day == today.minusDays(1) -> "Yesterday"
            day.year == today.year -> day.format(DAY)
            else -> day.format(DAY_YEAR)
        }
        return "$label, ${t.format(CLOCK)}"
    }

    /**
     * A day heading for an instant: "Today", "Yesterday", "Tomorrow", a
     * weekday date this year, or a full date in another year.
     */
    fun dayHeading(
        ms: Long,
        now: Long = System.currentTimeMillis(),
        zone: ZoneId = ZoneId.systemDefault(),
    ): String {
        // Unlike clock, this does not reject zero or negative stamps.
        val day = Instant.ofEpochMilli(ms).atZone(zone).toLocalDate()
        val today = Instant.ofEpochMilli(now).atZone(zone).toLocalDate()
        return when {
            day == today -> "Today"
            day == today.minusDays(1) -> "Yesterday"
            day == today.plusDays(1) -> "Tomorrow"
            day.year == today.year -> day.format(DAY)
            else -> day.format(DAY_YEAR)
        }
    }

    /**
     * How long something took, in the largest sensible unit pair: "42 s",
     * "8 min 12 s", "3 h 10 min". Blank for a missing or negative value.
     */
    fun duration(seconds: Double?): String {
        if (seconds == null || seconds < 0) return ""
        // Rounds half up, so 59.6 s becomes 60 and reads "1 min".
        val total = Math.round(seconds)
        return when {
            // Checked on the unrounded value, so 0.6 s reads "under 1 s" rather than "1 s".
            seconds < 1.0 -> "under 1 s"
            total < 60 -> "$total s"
            total < 3600 -> {
                val m = total / 60; val s = total % 60
                "$m min" + if (s != 0L) " $s s" else ""
            }
            else -> {
                val h = total / 3600; val m = (total % 3600) / 60
                "$h h" + if (m != 0L) " $m min" else ""
            }
        }
    }

    /**
     * Render a free-text timestamp as clock time when it holds a parsable
     * stamp (a number or a leading ISO date-time), or return [text] trimmed
     * when there is nothing to humanise.
     */
    fun human(
        text: String,
        now: Long = System.currentTimeMillis(),
        zone: ZoneId = ZoneId.systemDefault(),
    ): String {
        val raw = text.trim()
        if (raw.isEmpty()) return ""
        // Only a number, or text that starts with "yyyy-MM-dd HH:mm" (with "T" or a
        // space), goes on to conversion.
        if (raw.toDoubleOrNull() == null && !Pattern.compile("^\\d{4}-\\d{2}-\\d{2}[T ]\\d{2}:\\d{2}")
                .matcher(raw).find()
        ) return raw
        // If the stamp does not convert, the trimmed text is returned unchanged.
        return JsonFields.toMs(raw)?.let { clock(it, now, zone) } ?: raw
    }

    /** "14:25" in the given zone. */
    fun time(ms: Long, zone: ZoneId = ZoneId.systemDefault()): String =
        Instant.ofEpochMilli(ms).atZone(zone).format(CLOCK)
}
