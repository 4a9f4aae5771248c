package `fun`.harshit.keelassistant.today

/**
 * The task lifecycle, normalized from the wire vocabulary. Unknown strings decode
 * to [OPEN] rather than failing, so an unclassified task still renders.
 */
enum class TState {
    OPEN, SNOOZED, DONE, DISMISSED;

    companion object {
        /**
         * Matching ignores case and surrounding whitespace, so " Done " is DONE. Null and blank
         * fall to OPEN.
         */
        fun parse(s: String?): TState = when (s?.trim()?.lowercase()) {
            "snoozed", "deferred", "later" -> SNOOZED
            "done", "completed", "resolved", "complete" -> DONE
            "dismissed", "cancelled", "canceled", "skipped", "not_needed" -> DISMISSED
            else -> OPEN
        }
    }
}
