/*
 * Computes the next fire time after a given instant for each kind of Schedule, in a given zone.
 * Day-based kinds go through byDay, which walks forward day by day to the first matching date
 * whose time is still ahead. Cron first turns each field into a set of allowed values, then walks
 * the days the same way, trying hours and minutes in ascending order. Both walks give up after 366
 * × 5 days and return null.
 */
package `fun`.harshit.keelassistant.flow.engine

import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit

/** Next fire times of schedules. */
object Schedules {
    /** The first fire time strictly after [now], or null when there is none. */
    fun next(s: Schedule, now: Long, zone: ZoneId): Long? {
        // Dates and times of day are taken in the given zone.
        val from = Instant.ofEpochMilli(now).atZone(zone)
        return when (s) {
            is Schedule.Once -> s.atMs.takeIf { it > now }
            is Schedule.Every -> if (s.minutes < 1) null
                else from.truncatedTo(ChronoUnit.MINUTES).plusMinutes(s.minutes.toLong()).toInstant().toEpochMilli()
            is Schedule.Daily -> byDay(from, s.time) { true }
            is Schedule.Weekly -> if (s.days.none { it in 1..7 }) null else byDay(from, s.time) { it.dayOfWeek.value in s.days }
            is Schedule.Monthly -> byDay(from, s.time) { d ->
                if (s.day.trim().equals("last", true)) d.dayOfMonth == d.lengthOfMonth()
                else d.dayOfMonth == s.day.trim().toIntOrNull()
            }
            is Schedule.Cron -> cron(s.expr, from)
        }
    }

    private fun byDay(from: ZonedDateTime, time: String, ok: (LocalDate) -> Boolean): Long? {
        // An unreadable time gives null.
        val t: LocalTime = Conditions.time(time) ?: return null
        var d = from.toLocalDate()
        // Monthly "31" or a leap day can be more than a year out; 5 years covers every case.
        repeat(366 * 5) {
            if (ok(d)) {
                val at = d.atTime(t).atZone(from.zone)
                // The comparison is strict, so a daily 09:00 checked at exactly 09:00:00 fires
                // tomorrow.
                if (at.isAfter(from)) return at.toInstant().toEpochMilli()
            }
            d = d.plusDays(1)
        }
        return null
    }

    /** Standard five-field cron: numbers, `*`, lists, ranges and `/step`. Day-of-week 0 or 7 is Sunday. */
    private fun cron(expr: String, from: ZonedDateTime): Long? {
        val parts = expr.trim().split(Regex("\\s+"))
        if (parts.size != 5) return null
        val min = field(parts[0], 0, 59) ?: return null
        val hour = field(parts[1], 0, 23) ?: return null
        val dom = field(parts[2], 1, 31) ?: return null
        val mon = field(parts[3], 1, 12) ?: return null
        // The value 7 is folded to 0, and dayOfWeek.value % 7 maps Sunday from 7 to 0, so both
        // spellings match Sunday.
        val dow = (field(parts[4], 0, 7) ?: return null).map { it % 7 }.toSet()
        val domAny = parts[2] == "*"; val dowAny = parts[4] == "*"
        var d = from.toLocalDate()
        repeat(366 * 5) {
            // When both day fields are restricted, either one matching is enough. "0 9 1 * 1"
            // fires on the 1st of each month and on every Monday.
            val dayOk = when {
                domAny && dowAny -> true
                domAny -> d.dayOfWeek.value % 7 in dow
                dowAny -> d.dayOfMonth in dom
                else -> d.dayOfMonth in dom || d.dayOfWeek.value % 7 in dow
            }
            if (d.monthValue in mon && dayOk) {
                // Sorting returns the earliest time of day, even for a list such as "30,5".
                for (h in hour.sorted()) for (m in min.sorted()) {
                    val at = d.atTime(h, m).atZone(from.zone)
                    if (at.isAfter(from)) return at.toInstant().toEpochMilli()
                }
            }
            d = d.plusDays(1)
        }
        return null
    }

    private fun field(f: String, lo: Int, hi: Int): Set<Int>? {
        val out = mutableSetOf<Int>()
        for (part in f.split(',')) {
            // A part without "/" has step 1, but a "/" followed by a non-number makes the whole
            // field invalid.
            val (range, step) = part.split('/').let { it[0] to (it.getOrNull(1)?.toIntOrNull() ?: if (it.size > 1) return null else 1) }
            if (step < 1) return null
            val (a, b) = when {
                range == "*" -> lo to hi
                '-' in range -> (range.substringBefore('-').toIntOrNull() ?: return null) to (range.substringAfter('-').toIntOrNull() ?: return null)
                else -> (range.toIntOrNull() ?: return null).let { if (part.contains('/')) it to hi else it to it }
            }
            // Any value out of range, or a reversed range, makes the whole expression invalid.
            if (a < lo || b > hi || a > b) return null
            for (v in a..b step step) out += v
        }
        return out
    }

    /** A short duration such as "90 s", "5 min", "2 h" or "3 d". */
    fun durationText(ms: Long): String {
        // Integer division truncates. For example, 7_199_999 ms becomes 7199 s and prints as "119
        // min", while 172_800_000 ms prints as "2 d".
        val s = ms / 1000
        return when {
            s < 120 -> "$s s"
            s < 7200 -> "${s / 60} min"
            s < 172_800 -> "${s / 3600} h"
            else -> "${s / 86_400} d"
        }
    }
}
