package `fun`.harshit.keelassistant.today

/** Where a task actually stands. */
enum class Progress(val label: String) {
    NOT_STARTED("Not started"),
    IN_PROGRESS("In progress"),
    DONE("Done"),
    BLOCKED("Blocked"),
    ;

    /**
     * Input is trimmed, lowercased, and has spaces and hyphens turned into underscores, so
     * "In-Progress" and "partly done" both match.
     */
    companion object {
        /** Accepts common synonyms as well as the enum names; anything else gives null. */
        fun parse(s: String?): Progress? = when (s?.trim()?.lowercase()?.replace(' ', '_')?.replace('-', '_')) {
            "done", "completed", "complete" -> DONE
            "in_progress", "started", "partial", "partly_done" -> IN_PROGRESS
            "blocked", "waiting" -> BLOCKED
            "not_started", "todo", "new" -> NOT_STARTED
            else -> null
        }
    }
}
