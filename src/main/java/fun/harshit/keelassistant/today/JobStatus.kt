package `fun`.harshit.keelassistant.today

/**
 * A bounded task's lifecycle, as the server reports it. `parse` is lenient about the
 * vocabulary the server uses and defaults to [QUEUED] for anything unrecognized.
 */
enum class JobStatus {
    QUEUED,
    RUNNING,
    DONE,
    FAILED,
    /**
     * NEEDS_INPUT does not count as finished.
     */
    NEEDS_INPUT,
    ;

    /** True once the job has succeeded or failed. */
    val finished: Boolean get() = this == DONE || this == FAILED

    /**
     * " In-Progress " normalizes to "in_progress", which gives RUNNING. Null or an unknown word
     * gives QUEUED, never a finished state.
     */
    companion object {
        /** Trims, lowercases and turns '-' into '_' before matching the known status words. */
        fun parse(s: String?): JobStatus = when (s?.trim()?.lowercase()?.replace('-', '_')) {
            "running", "working", "in_progress" -> RUNNING
            "done", "completed", "complete", "ok" -> DONE
            "failed", "error" -> FAILED
            "needs_input", "waiting", "needs_choice" -> NEEDS_INPUT
            // Includes an explicit "queued"/"pending" and anything unrecognized.
            else -> QUEUED
        }
    }
}
