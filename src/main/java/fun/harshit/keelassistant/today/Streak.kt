package `fun`.harshit.keelassistant.today

import java.time.LocalDate
import java.time.ZoneId

/**
 * Streak membership logic over a set of cleared-day ISO dates (`YYYY-MM-DD`).
 * This object only forms, counts and (de)serializes the set.
 *
 * Rule: a day is a member iff it was recorded with a high-priority open count of zero.
 * The streak is the count of consecutive member days ending today, or ending yesterday
 * when today isn't a member yet.
 */
object Streak {
    /** The high-priority open count: open & high & (due before end of today or undated).
     *  Items due after the end of today and every non-high item are ignored. */
    fun highOpen(tasks: List<Task>, now: Long, zone: ZoneId): Int {
        val endOfDay = TodayGroups.endOfDay(now, zone)
        // Strict < drops items due exactly at end of day. Undated high items always count, so one
        // open undated high task keeps the day from clearing.
        return tasks.count { it.high && it.state == TState.OPEN && (it.dueMs == null || it.dueMs < endOfDay) }
    }

    /** Updated member set for [today] given [highOpen] = current high-open count:
     *  zero confirms the day (record it); nonzero retracts today only — earlier
     *  days are left unchanged. */
    fun record(cleared: Set<String>, today: LocalDate, highOpen: Int): Set<String> {
        // LocalDate prints ISO yyyy-MM-dd, ten characters, which passes decode's length filter and
        // sorts as text in encode.
        val key = today.toString()
        // Adding a present day or removing an absent one leaves the set unchanged, so repeated
        // calls are harmless.
        return if (highOpen == 0) cleared + key else cleared - key
    }

    /** Consecutive member days ending today, or ending yesterday when today isn't in. */
    fun count(cleared: Set<String>, today: LocalDate): Int {
        // Starting at yesterday keeps an unfinished today from zeroing the streak. With yesterday
        // and the day before as members and today absent, the count is 2.
        var cursor = if (today.toString() in cleared) today else today.minusDays(1)
        var n = 0
        while (cursor.toString() in cleared) { n++; cursor = cursor.minusDays(1) }
        return n
    }

    /** Stored CSV → member set, tolerant of whitespace and malformed segments. */
    fun decode(csv: String?): Set<String> =
        (csv ?: "").split(',').map { it.trim() }.filter { it.length == 10 }.toSet()

    /** Member set → stored CSV, keeping only the newest [keep] dates so the set stays bounded. */
    fun encode(cleared: Set<String>, keep: Int = 400): String =
        cleared.sorted().takeLast(keep).joinToString(",")

    /** "N-day streak" from one day on; empty below one. */
    fun label(days: Int): String = when {
        days <= 0 -> ""
        days == 1 -> "1-day streak"
        else -> "$days-day streak"
    }
}
