/*
 * Grades backlog counts and stale sources into a health level.
 */
package `fun`.harshit.keelassistant.data

class BacklogSummary(
    val total: Int,
    val byApp: List<Pair<String, Int>>,
    val stale: List<String>,
) {
    val health: Health
        get() =
            when {
                // Checked first: 200 unread or three stale sources is Bad.
                total >= 200 || stale.size >= 3 -> Health.Bad
                total <= 0 && stale.isEmpty() -> Health.Ok
                else -> Health.Warn
            }
}
