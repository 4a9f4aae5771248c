package `fun`.harshit.keelassistant.flow.engine

/**
 * By default, detail is empty and duration and attempts are zero.
 */
data class StepRecord(val stepId: String, val label: String, val status: StepStatus, val detail: String = "", val durationMs: Long = 0, val attempts: Int = 0)
