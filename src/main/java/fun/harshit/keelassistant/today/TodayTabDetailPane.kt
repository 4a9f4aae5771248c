/*
 * Fills a scrolling detail pane with a task's detail if a task is given, otherwise a plan block's
 * detail, otherwise an empty prompt. A task therefore wins when both a task and a block are
 * passed. Both detail views get a close callback that sets the shared detail state to null.
 */
package `fun`.harshit.keelassistant.today

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.ui.Glyph

@Composable
internal fun TodayTabDetailPane(
    task: Task?,
    model: TodayModel,
    actions: TodayActions,
    detail: MutableState<Task?>,
    block: PlanBlock?,
    plan: DayPlan?,
) {
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        if (task != null) {
            // Keyed on the state holder, so the same lambda instance is handed down across
            // recompositions until a different holder is passed.
            val clearTaskDetail = remember(detail) { { detail.value = null } }
            TaskDetail(
                task,
                model,
                actions,
                clearTaskDetail,
            )
        } else if (block != null) {
            val clearBlockDetail = remember(detail) { { detail.value = null } }
            // With no plan, the block detail receives an empty free list.
            BlockDetail(block, plan?.free ?: emptyList(), actions, clearBlockDetail)
        } else {
            CalmEmpty(
                "Pick a task",
                body = "Its why, how and next step open here.",
                icon = Glyph.Tasks.vector(),
            )
        }
    }
}
