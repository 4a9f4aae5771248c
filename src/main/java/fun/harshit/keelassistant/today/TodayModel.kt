package `fun`.harshit.keelassistant.today

import java.time.ZoneId

/**
 * The Today screen's state holder: groups, streak, done count and the
 * summary line are all derived here from the flat fields.
 */
class TodayModel(
    val now: Long,
    val zone: ZoneId,
    tasks: List<Task>,
    val plan: DayPlan? = null,
    val planAccepted: Boolean = false,
    val handledForYou: List<Handled> = emptyList(),
    val suggestions: List<String> = emptyList(),
    val serverStreak: Int? = null,
    val localStreak: Int = 0,
    val notReady: Boolean = false,
    val error: String? = null,
    val loading: Boolean = false,
    val updatedAt: Long = 0L,
    val refreshing: Boolean = false,
    val queued: Int = 0,
    val online: Boolean = true,
) {
    /**
     * Grouping runs once at construction against now, so a later now needs a new model.
     */
    val groups: TodayGroups.Groups = TodayGroups.of(tasks, now, zone)
    /**
     * Holds the raw list, including duplicates and DISMISSED tasks.
     */
    val all: List<Task> = tasks

    /**
     * A server streak, even 0, overrides the local one.
     */
    val streak: Int get() = serverStreak ?: localStreak

    /** Tasks finished today: "Done today" plus handled tasks done since the start of today. */
    val doneCount: Int get() = groups.doneToday.size + groups.handled.count {
        (it.doneAtMs ?: 0L) >= TodayGroups.startOfDay(now, zone)
    }

    /** Summary line from the Do-now count, the done count and the streak. */
    val line: String get() = SummaryLine.of(groups.doNow.size, doneCount, streak)
}
