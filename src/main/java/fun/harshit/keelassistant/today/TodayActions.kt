package `fun`.harshit.keelassistant.today

/**
 * The callbacks for the Today screen, bundled so the screen passes them down as one thing.
 * Every callback defaults to a no-op.
 */
class TodayActions(
    val done: (Task) -> Unit = {},
    val askSnooze: (Task) -> Unit = {},
    val snooze: (Task, Long) -> Unit = { _, _ -> },
    val dismiss: (Task) -> Unit = {},
    val reopen: (Task) -> Unit = {},
    val select: (String) -> Unit = {},
    val runHow: (Task) -> Unit = {},
    val openSource: (Task) -> Unit = {},
    val add: (String) -> Unit = {},
    val acceptPlan: () -> Unit = {},
    val movePlan: (PlanBlock, Long) -> Unit = { _, _ -> },
    val undo: (LedgerEntry) -> Unit = {},
    val refresh: () -> Unit = {},
    val planMyDay: () -> Unit = {},
)
