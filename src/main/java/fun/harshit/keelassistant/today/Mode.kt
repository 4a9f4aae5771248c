/*
 * Each mode has a display label and a wire string; parse trims and lowercases its input, so "
 * Draft " gives DRAFT, and null or unmatched input gives ASK.
 */
package `fun`.harshit.keelassistant.today

enum class Mode(val label: String, val wire: String) {
    AUTO("Do it", "auto"),
    DRAFT("Draft", "draft"),
    ASK("Ask me", "ask");

    companion object {
        fun parse(s: String?): Mode {
            val w = s?.trim()?.lowercase()
            return entries.firstOrNull { it.wire == w } ?: ASK  // safe default
        }
    }
}
