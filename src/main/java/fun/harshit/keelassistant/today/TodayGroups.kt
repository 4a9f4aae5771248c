package `fun`.harshit.keelassistant.today

import java.time.Instant
import java.time.ZoneId

/**
 * Buckets a flat task list into the four Today groups:
 *
 *   - "Do now":   OPEN && (due null || due < endOfToday)  OR  SNOOZED && wake time <= now && due < endOfToday
 *   - "Later in the day": the remaining OPEN and SNOOZED tasks (snoozed ones carry their wake time)
 *   - "Handled for you": DONE && auto_resolved && done within the last 7 days
 *   - "Done today":      DONE && !auto_resolved && done_at >= startOfDay
 *
 * DISMISSED never renders. Overdue is just OPEN && due in the past.
 */
object TodayGroups {

    class Groups(
        val doNow: List<Task>,
        val later: List<Task>,
        val handled: List<Task>,
        val doneToday: List<Task>,
    ) {
        /**
         * All clear depends only on Do now; tasks left for later in the day don't block it.
         */
        val isAllClear: Boolean get() = doNow.isEmpty()
    }

    /**
     * Order: priority DESC, then dueMs ASC (null last), then titleLower ASC,
     * then id ASC.
     */
    private val byPriorityThenDue: Comparator<Task> = compareByDescending<Task> { it.priority }
        .thenBy { it.dueMs ?: Long.MAX_VALUE }

    private val doOrder: Comparator<Task> = byPriorityThenDue
        .thenBy { it.title.lowercase() }
        .thenBy { it.id }

    /** End of the local day containing [now] (exclusive upper bound), in epoch ms. */
    fun endOfDay(now: Long, zone: ZoneId): Long {
        val zdt = Instant.ofEpochMilli(now).atZone(zone)
        // Midnight is taken from the next local date, not now + 24h, so a 23- or 25-hour DST day
        // still ends at the right instant.
        val eod = zdt.toLocalDate().plusDays(1).atStartOfDay(zone)
        return eod.toInstant().toEpochMilli()
    }

    /** Start of the local day containing [now], in epoch ms. */
    fun startOfDay(now: Long, zone: ZoneId): Long {
        val zdt = Instant.ofEpochMilli(now).atZone(zone)
        val start = zdt.toLocalDate().atStartOfDay(zone)
        return start.toInstant().toEpochMilli()
    }

    fun of(
        tasks: List<Task>,
        now: Long,
        zone: ZoneId = ZoneId.systemDefault(),
    ): Groups {
        val eod = endOfDay(now, zone)
        val sod = startOfDay(now, zone)
        val doNow = ArrayList<Task>()
        val later = ArrayList<Task>()
        val handled = ArrayList<Task>()
        val doneToday = ArrayList<Task>()
        // Dedup by id, first wins.
        val seen = HashSet<Any?>()
        for (t in tasks) {
            // A repeated id is skipped entirely, so the first entry's state decides its group.
            if (!seen.add(t.id)) continue
            when (t.state) {
                TState.DISMISSED -> Unit
                TState.OPEN -> {
                    val due = t.dueMs
                    // End of day is exclusive: a task due exactly at eod goes to later.
                    if (due != null && due >= eod) later.add(t) else doNow.add(t)
                }
                TState.SNOOZED -> {
                    // A snooze with no wake time falls back to the due time, then to now.
                    val until = t.snoozedUntilMs ?: t.dueMs ?: now
                    // A missing due counts as 0, i.e. due today. The copy keeps the resolved wake
                    // time so the later sort sees it.
                    if (until <= now && (t.dueMs ?: 0L) < eod) doNow.add(t) else later.add(t.copy(snoozedUntilMs = until))
                }
                TState.DONE -> {
                    // A missing done time counts as now, so the task shows as done, yet sorts last
                    // below since the sort reads null as 0.
                    val doneAt = t.doneAtMs ?: now
                    if (t.autoResolved) {
                        // A done time in the future gives a negative gap and is kept.
                        if (now - doneAt <= SEVEN_DAYS_MS) handled.add(t)
                    } else if (doneAt >= sod) {
                        doneToday.add(t)
                    }
                }
            }
        }
        return Groups(
            doNow.sortedWith(doOrder),
            later.sortedBy { it.snoozedUntilMs ?: it.dueMs ?: Long.MAX_VALUE },
            handled.sortedByDescending { it.doneAtMs ?: 0L },
            doneToday.sortedByDescending { it.doneAtMs ?: 0L },
        )
    }

    /** OPEN && dueMs != null && dueMs < now. */
    fun overdue(t: Task, now: Long): Boolean = t.state == TState.OPEN && (t.dueMs ?: Long.MAX_VALUE) < now

    /**
     * 7 × 86,400,000 = 604,800,000 ms.
     */
    private const val SEVEN_DAYS_MS = 7L * 24 * 60 * 60 * 1000
}
