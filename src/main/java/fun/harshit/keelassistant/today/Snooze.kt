/*
 * Builds snooze choices as epoch-millisecond times from a given now and zone, so the same inputs
 * always give the same list. options gives a short first tier, and more gives longer choices that
 * land on weekend or Monday at 9:00.
 */
package `fun`.harshit.keelassistant.today

import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalTime
import java.time.ZoneId

/** Deterministic snooze options. */
object Snooze {

    fun options(now: Long, zone: ZoneId = ZoneId.systemDefault()): List<SnoozeChoice> {
        val at = Instant.ofEpochMilli(now).atZone(zone)
        val list = mutableListOf(SnoozeChoice("In 1 hour", now + 60 * 60 * 1000))
        // Tonight means 20:00 today and is offered only before 18:30, so at 19:00 the list has
        // just the hour and tomorrow.
        if (at.toLocalTime().isBefore(LocalTime.of(18, 30))) {
            list += SnoozeChoice("Tonight", at.toLocalDate().atTime(20, 0).atZone(zone).toInstant().toEpochMilli())
        }
        val tomorrow = at.toLocalDate().plusDays(1)
        list += SnoozeChoice("Tomorrow morning", tomorrow.atTime(9, 0).atZone(zone).toInstant().toEpochMilli())
        return list
    }

    /** A second tier of longer snoozes. */
    fun more(now: Long, zone: ZoneId = ZoneId.systemDefault()): List<SnoozeChoice> {
        val today = Instant.ofEpochMilli(now).atZone(zone).toLocalDate()
        var sat = today
        // Walks forward to the nearest Saturday, which is today itself when today is Saturday.
        while (sat.dayOfWeek != DayOfWeek.SATURDAY) sat = sat.plusDays(1)
        // This Saturday's 9:00 has already passed, so push a week.
        if (sat.atTime(9, 0).atZone(zone).toInstant().toEpochMilli() <= now) sat = sat.plusDays(7)
        // Next week starts its search from tomorrow, so on a Monday it gives the following Monday.
        return listOf(
            SnoozeChoice("In 3 hours", now + 3 * 60 * 60 * 1000L),
            SnoozeChoice("This weekend", sat.atTime(9, 0).atZone(zone).toInstant().toEpochMilli()),
            SnoozeChoice(
                "Next week",
                generateSequence(today.plusDays(1)) { it.plusDays(1) }
                    .first { it.dayOfWeek == DayOfWeek.MONDAY }
                    .atTime(9, 0).atZone(zone).toInstant().toEpochMilli(),
            ),
        )
    }
}
