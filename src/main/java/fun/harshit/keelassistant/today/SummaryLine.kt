package `fun`.harshit.keelassistant.today

/**
 * The one-line status sentence: "All clear" when nothing is open, then open count,
 * done today and streak, segments joined by ", " with zero-segments dropped (so the
 * line never reads "0 done today").
 */
object SummaryLine {
    fun of(open: Int, done: Int, streak: Int): String {
        val parts = buildList {
            if (open > 0) add("$open to do")
            if (done > 0) add("$done done today")
            // label is empty below one day, so a zero streak adds no segment.
            Streak.label(streak).takeIf { it.isNotEmpty() }?.let { add(it) }
        }
        // With open = 0, "All clear" leads. For example, (0, 3, 2) gives "All clear, 3 done today,
        // 2-day streak" and (2, 0, 0) gives "2 to do".
        return (if (open == 0) listOf("All clear") + parts else parts).joinToString(", ")
    }
}
