/*
 * Shows the detail pane for the routine whose id is in selected, or an empty-state prompt when no
 * loaded routine matches. The back and reload callbacks both clear the selection; reload also asks
 * state to refetch, while onChanged puts the current routine into editing.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import app.ui.EmptyState
import `fun`.harshit.keelassistant.data.Routine

class RoutineDetailContent(
    private val state: LoadState<List<Routine>>,
    private val refresh: Int,
    private val selected: MutableState<String?>,
    private val editing: MutableState<Routine?>
) {
    @Composable
    operator fun invoke() {
        // Gives null when data is null, when selected is null, or when no routine has that id; all
        // three cases show the empty state.
        val r = state.data?.firstOrNull { it.id == selected.value }
        if (r == null) {
            EmptyState(
                "",
                message = "Choose a routine to see today's briefing, test its prompt, or change it.",
                title = "Pick a routine"
            )
            return
        }
        // Keying on the id gives each routine its own composition, so switching routines drops
        // state remembered inside RoutineDetail instead of reusing it.
        key(r.id) {
            RoutineDetail(
                r = r,
                refresh = refresh,
                back = { selected.value = null },
                onChanged = { editing.value = r },
                reload = {
                    selected.value = null
                    state.reload()
                }
            )
        }
    }
}
