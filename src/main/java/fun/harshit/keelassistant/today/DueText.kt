/*
 * Turns epoch-millisecond timestamps into short English labels in a chosen zone, defaulting to the
 * system zone; doneStamp builds on clock, and of rules out null and past times before comparing
 * calendar dates.
 */
package `fun`.harshit.keelassistant.today

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale

/**
 * Human due text: "By 17:00" same day, "Today" when that's 23:59,
 * "Tomorrow <time>", "Overdue" when past, otherwise the short date.
 * Empty when there is no due time.
 */
internal object DueText {
  /**
   * Due labels beyond tomorrow use weekday, day and short month, without a year.
   */
  private val DAY: DateTimeFormatter = DateTimeFormatter.ofPattern("EEE d MMM", Locale.ENGLISH)

  private val DAY_LONG: DateTimeFormatter = DateTimeFormatter.ofPattern("EEEE d MMMM", Locale.ENGLISH)

  public fun clock(ms: Long, zone: ZoneId = ZoneId.systemDefault()): String {
    val z = Instant.ofEpochMilli(ms).atZone(zone)
    return String.format("%02d:%02d", z.hour, z.minute)
  }

  public fun dateLine(now: Long, zone: ZoneId = ZoneId.systemDefault()): String {
    val s = DAY_LONG.format(Instant.ofEpochMilli(now).atZone(zone))
    return s
  }

  /** "today 11:14" / "8 Jul" from a wall timestamp; empty when there is none. */
  public fun doneStamp(
    atMs: Long?,
    now: Long,
    zone: ZoneId = ZoneId.systemDefault(),
  ): String {
    if (atMs == null) return ""
    val d = Instant.ofEpochMilli(atMs).atZone(zone)
    val n = Instant.ofEpochMilli(now).atZone(zone)
    // Compares local dates in the zone, so 23:50 yesterday shows as a day and month even if it was
    // minutes ago.
    val s =
        if (d.toLocalDate() == n.toLocalDate()) {
          "today ${clock(atMs, zone)}"
        } else {
          "${d.dayOfMonth} ${d.month.getDisplayName(TextStyle.SHORT, Locale.ENGLISH)}"
        }
    return s
  }

  public fun of(
    dueMs: Long?,
    now: Long,
    zone: ZoneId = ZoneId.systemDefault(),
  ): String =
      when {
        dueMs == null -> {
          ""
        }

        // Strictly earlier only; a due time equal to now falls through to the date branches.
        dueMs < now -> {
          "Overdue"
        }

        else ->
            run {
              val d = Instant.ofEpochMilli(dueMs).atZone(zone)
              val n = Instant.ofEpochMilli(now).atZone(zone)
              val time = String.format("%02d:%02d", d.hour, d.minute)
              val date = d.toLocalDate()
              when(date) {
                // A due time of 23:59 on today's date reads as Today (end of day), while 17:00
                // reads By 17:00.
                n.toLocalDate() -> if (d.hour == 23 && d.minute >= 59) "Today"
                else "By $time"
                // Next calendar day in the zone, so 09:05 tomorrow gives Tomorrow 09:05.
                n.toLocalDate().plusDays(1).let {
                  it
                } -> "Tomorrow $time"
                else -> DAY.format(d)
              }
            }
      }
}
