/*
 * Holds one service row and derives whether it is up and which health level to show from its state
 * string.
 */
package `fun`.harshit.keelassistant.data

// ── Services ──────────────────────────────────────────────────────────────────────────────────
// A service row with its state, resource figures and the actions the backend allows.
class Svc(
    val name: String,
    val state: String,
    val uptimeS: Long?,
    val restarts: Int?,
    val memMb: Double?,
    val cpuPct: Double?,
    val heavy: Boolean,
    val canLogs: Boolean,
    val canRestart: Boolean,
    val canStart: Boolean,
    val canStop: Boolean,
) {
    /**
     * Any of three state words counts as up, ignoring case.
     */
    val up: Boolean get() = state.equals("online", ignoreCase = true) || state.equals("running", ignoreCase = true) ||
        state.equals("up", ignoreCase = true)
    /**
     * An up service with ten or more restarts warns; null restarts count as 0, so it is Ok.
     */
    val health: Health get() = if (up) (if ((restarts ?: 0) >= 10) Health.Warn else Health.Ok)
        else when {
            // Stopped heavy services report Unknown instead of Warn.
            state.equals("stopped", ignoreCase = true) || state.equals("stopping", ignoreCase = true) ->
                if (heavy) Health.Unknown else Health.Warn
            // Transitional states warn; any other state is Bad.
            state.equals("launching", ignoreCase = true) || state.equals("waiting restart", ignoreCase = true) -> Health.Warn
            else -> Health.Bad
        }
}
