package `fun`.harshit.keelassistant.today

/** One task. UI-independent. */
data class Task(
    val id: String,
    val title: String,
    val why: String = "",
    val how: String = "",             // next step
    val source: String = "",
    val sourceRef: String = "",
    val dueMs: Long? = null,
    val state: TState = TState.OPEN,
    val doneAtMs: Long? = null,
    val doneReason: String = "",       // starts with "auto" for an automatic resolution
    val priority: Int = 1,             // >= 2 counts as high
    val draft: String? = null,         // a prepared draft body, if any
    val progress: Progress = Progress.NOT_STARTED,
    val evidence: List<String> = emptyList(),
    val snoozedUntilMs: Long? = null,
    val slotMs: Long? = null,          // suggested time-block start
    val updatedAtMs: Long? = null,     // when a local edit last changed it
    val updatedBy: String = "",        // who made that edit
) {
    /**
     * Anything at 2 or above is high. TaskJson.priority never yields more than 2.
     */
    val high: Boolean get() = priority >= 2
    /**
     * The prefix test is case-sensitive. TaskJson lowercases doneReason, so "Auto-closed" still
     * counts.
     */
    val autoResolved: Boolean get() = state == TState.DONE && doneReason.startsWith("auto")
}
