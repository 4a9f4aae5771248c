/*
 * shows the flow editor for the id held in editing, or an empty-state prompt when it is null; back
 * clears editing and calls reload(tick), while a save only calls reload(tick) and stays in the
 * editor
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.ui.EmptyState
import `fun`.harshit.keelassistant.flow.ui.FlowEditor

@Composable
internal fun EditorPaneContent(
    editing: MutableState<String?>,
    tick: MutableIntState,
) {
    val open = editing.value
    if (open != null) {
        // keyed on editing so the lambda is kept across recompositions and rebuilt only if that
        // state object changes
        val onBack: () -> Unit =
            remember(editing) {
                {
                    editing.value = null
                    reload(tick)
                }
            }
        val onAfterSave: () -> Unit = remember { { reload(tick) } }
        FlowEditor(open, onBack, onAfterSave)
    } else {
        EmptyState(
            title = "Pick a flow",
            message = "Its steps open here.",
            icon = AIcons.flow,
        )
    }
}
