package `fun`.harshit.keelassistant.ui

import androidx.compose.runtime.MutableState
import `fun`.harshit.keelassistant.data.Routine

/** Marks this routine, by its id, as the selected one. */
internal class RoutineSelectAction(
    private val routine: Routine,
    private val selected: MutableState<String?>,
) : () -> Unit {
    /**
     * Only the id is stored, so the selection follows the id, not this object.
     */
    override fun invoke() {
        selected.value = routine.id
    }
}
