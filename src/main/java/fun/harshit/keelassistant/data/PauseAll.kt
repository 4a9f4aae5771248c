/*
 * Stores the chosen pause scopes as a comma-separated id string and works out, from a per-scope
 * state map, what one pause toggle shows and acts on. parse and encode turn the saved string into
 * a selection and back. actionable drops scopes reported NOT_RUNNING, and isOn, toChange and
 * summary all start from its result. Every list comes back in enum declaration order, because the
 * code filters ALL rather than iterating the set.
 */
package `fun`.harshit.keelassistant.data

object PauseAll {
    /**
     * Enum declaration order, which every list built here inherits.
     */
    val ALL = PauseScope.values().toList()

    // What one tap acts on: the chosen scopes, minus any not running on this device.
    fun actionable(selected: Set<PauseScope>, states: Map<PauseScope, ScopeState>): List<PauseScope> =
        ALL.filter { it in selected && states[it] != ScopeState.NOT_RUNNING }

    /**
     * Null, meaning nothing was saved, selects every scope. Ids are trimmed and matched exactly,
     * and unknown ones are dropped, so "flows, x" gives {FLOWS}.
     */
    fun parse(saved: String?): Set<PauseScope> {
        if (saved == null) return ALL.toSet()
        val chosen = saved.split(',')
            .mapNotNull { id -> ALL.firstOrNull { it.id == id.trim() } }
            .toSet()
        // An empty result, from "" or only unknown ids, falls back to all scopes, so an empty
        // selection never survives a save and reload.
        return chosen.ifEmpty { ALL.toSet() }
    }

    /**
     * An empty set encodes to "", which parse reads back as all scopes.
     */
    fun encode(selected: Set<PauseScope>): String =
        ALL.filter { it in selected }.joinToString(",") { it.id }

    // On only when every actionable scope is paused.
    fun isOn(selected: Set<PauseScope>, states: Map<PauseScope, ScopeState>): Boolean {
        val scoped = actionable(selected, states)
        // Nothing actionable reads as off rather than vacuously on.
        if (scoped.isEmpty()) return false
        return scoped.all { states[it] == ScopeState.PAUSED }
    }

    // Which scopes a one-tap flip moves: those not yet in the wanted state,
    // plus any whose state was never checked.
    fun toChange(
        wantPaused: Boolean,
        selected: Set<PauseScope>,
        states: Map<PauseScope, ScopeState>,
    ): List<PauseScope> = actionable(selected, states).filter { scope ->
        when (val s = states[scope]) {
            // A scope missing from the map gives null, which falls to else and so moves only when
            // pausing.
            ScopeState.UNKNOWN -> true
            ScopeState.PAUSED -> !wantPaused
            else -> wantPaused
        }
    }

    fun stateText(s: ScopeState): String = when (s) {
        ScopeState.PAUSED -> "Paused"
        ScopeState.RUNNING -> "Running"
        ScopeState.NOT_RUNNING -> "Not running here yet"
        ScopeState.UNKNOWN -> "Not checked"
    }

    fun summary(selected: Set<PauseScope>, states: Map<PauseScope, ScopeState>): String {
        val scoped = actionable(selected, states)
        // Also reached when every chosen scope is NOT_RUNNING here.
        if (scoped.isEmpty()) return "Choose at least one scope below."
        val paused = scoped.filter { states[it] == ScopeState.PAUSED }
        return when {
            paused.size == scoped.size -> "Everything chosen is paused. Nothing acts by itself."
            paused.isEmpty() ->
                "Automation is running. One tap stops: " +
                    scoped.joinToString(", ") { it.title.lowercase() } + "."
            else ->
                "Partly paused: " + paused.joinToString(", ") { it.title.lowercase() } +
                    " paused; the rest still run."
        }
    }
}
