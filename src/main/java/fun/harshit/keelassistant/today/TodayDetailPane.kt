/*
 * Shows either the selected task's detail or the selected block's detail in a scrolling column,
 * and closing either one sets the shared detail state to null. A selected task wins when both are
 * set; with neither, the column stays empty.
 */
package `fun`.harshit.keelassistant.today

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

/** The task detail or block detail, whichever is selected. */
@Composable
internal fun TodayDetailPane(
    selTask: Task?,
    model: TodayModel,
    actions: TodayActions,
    detail: MutableState<Task?>,
    selBlock: PlanBlock?,
    plan: DayPlan?,
) {
    Column(Modifier.verticalScroll(rememberScrollState())) {
        when {
            selTask != null -> TaskDetail(
                task = selTask,
                model = model,
                actions = actions,
                onClose = { clearDetailOnClose(detail) },
            )
            selBlock != null -> BlockDetail(
                b = selBlock, free = plan?.free ?: emptyList(),
                a = actions, onClose = { clearDetailOnDismiss(detail) },
            )
        }
    }
}

/** Close the task detail. */
private fun clearDetailOnClose(detail: MutableState<Task?>) {
    detail.value = null
}

/** Dismiss the block detail - same action as close. */
private fun clearDetailOnDismiss(detail: MutableState<Task?>) {
    // Both closers clear the same state, so dismissing a block also clears any task held there.
    detail.value = null
}
