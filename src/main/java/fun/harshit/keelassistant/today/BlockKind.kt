package `fun`.harshit.keelassistant.today

/** Kind of a schedule block; [parse] maps free-form labels and falls back to [EVENT]. */
enum class BlockKind {
    EVENT,
    TASK,
    FOCUS,
    BREAK,
    TRAVEL;

    companion object {
        /**
         * Case and surrounding spaces are ignored; null or unknown labels become EVENT, e.g. "
         * Lunch " gives BREAK.
         */
        fun parse(s: String?): BlockKind = when (s?.trim()?.lowercase()) {
            "task" -> TASK
            "focus" -> FOCUS
            "commute", "travel" -> TRAVEL
            "break", "rest", "lunch" -> BREAK
            else -> EVENT
        }
    }
}
