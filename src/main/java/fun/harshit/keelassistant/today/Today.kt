package `fun`.harshit.keelassistant.today

/**
 * What Today shows.
 *
 * @property date The day this snapshot is for.
 * @property summaryLine The one-line summary of the day.
 * @property openCount The number of open tasks, or null when unknown.
 * @property doneToday Items finished today, or null when unknown.
 * @property streakDays The consecutive-day streak, or null when unknown.
 * @property top The top tasks to render.
 * @property handled What was handled.
 * @property suggestions Suggestions to show.
 * @property planSummary A summary of the day's plan.
 */
data class Today(
    val date: String,
    val summaryLine: String,
    val openCount: Int?,
    val doneToday: Int?,
    val streakDays: Int?,
    val top: List<Task>,
    val handled: List<Handled>,
    val suggestions: List<String>,
    val planSummary: String,
)
