package `fun`.harshit.keelassistant.today

import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime

/**
 * Pure rules for the morning and wrap-up check-ins.
 *
 * - morning — only if anything is waiting today; names up to 3.
 * - wrap-up — only if something's still open; also counts what got done.
 * - A null result means there is nothing to post.
 */
object CheckinRules {
    /**
     * One bullet per task, with "and N more" only when extra > 0; e.g. 5 waiting and 3 shown gives
     * 3 bullets plus "and 2 more".
     */
    private fun lines(top: List<Task>, extra: Int): String =
        (top.map { "• ${it.title}" } + if (extra > 0) listOf("and $extra more") else emptyList())
            .joinToString("\n")

    /** Formats minutes-of-day as 24h "HH:mm", e.g. "09:00". */
    fun clock(minuteOfDay: Int): String =
        "%02d:%02d".format(minuteOfDay / 60, minuteOfDay % 60)

    /** Morning check-in from today's do-now tasks — or null when there are none. */
    fun morning(tasks: List<Task>, now: Long, zone: ZoneId = ZoneId.systemDefault()): Checkin? {
        val waiting = TodayGroups.of(tasks, now, zone).doNow
        if (waiting.isEmpty()) return null
        // At most 3 tasks are named; the rest are only counted in the trailing line.
        val top = waiting.take(3)
        return Checkin(
            title = if (waiting.size == 1) "1 thing to do today" else "${waiting.size} things to do today",
            text = lines(top, waiting.size - top.size),
            open = waiting.size,
            top = top,
        )
    }

    /** The next wall-clock occurrence of [minuteOfDay] (today if it hasn't
     *  passed yet, else tomorrow). */
    fun nextAt(minuteOfDay: Int, now: Long, zone: ZoneId = ZoneId.systemDefault()): Long {
        val zonedNow = Instant.ofEpochMilli(now).atZone(zone)
        // Built from local wall-clock time, so plusDays keeps the same local time across offset
        // changes.
        var at = zonedNow.toLocalDate()
            .atTime(minuteOfDay / 60, minuteOfDay % 60)
            .atZone(zone)
        // A time equal to now counts as passed, so the result is always strictly after now; e.g.
        // 09:00 asked at 10:30 gives tomorrow 09:00.
        if (!at.toInstant().isAfter(zonedNow.toInstant())) at = at.plusDays(1)
        return at.toInstant().toEpochMilli()
    }

    /** Wrap-up check-in at day's end — still-open only; null when nothing's open. */
    fun wrapUp(tasks: List<Task>, now: Long, zone: ZoneId = ZoneId.systemDefault()): Checkin? {
        val groups = TodayGroups.of(tasks, now, zone)
        // Open means today's do-now group, the same set morning uses.
        val open = groups.doNow
        if (open.isEmpty()) return null
        val top = open.take(3)
        val done = groups.doneToday.size
        return Checkin(
            title = if (open.size == 1) "1 still open" else "${open.size} still open",
            text = (if (done > 0) "$done done today.\n" else "") + lines(top, open.size - top.size),
            open = open.size,
            top = top,
        )
    }
}
