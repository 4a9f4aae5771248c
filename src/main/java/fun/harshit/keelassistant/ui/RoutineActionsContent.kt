package `fun`.harshit.keelassistant.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.ui.ActionItem
import app.ui.ActionMenu

// Action menu for a routine: edit or test it, or ask to confirm its deletion
private class RoutineActionsContent(
    private val onEdit: () -> Unit,
    private val confirmDelete: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        // Delete removes nothing here. It only sets the confirm flag, so a confirmation step can
        // run first.
        ActionMenu(
            listOf(
                ActionItem("Edit or test", onEdit),
                ActionItem("Delete", { confirmDelete.value = true }, destructive = true)
            )
        )
    }
}
