/*
 * wires the flows board to shared state: tab, editing and screen are set through remembered
 * lambdas, while toggling and creating flows go through Rt and then call reload(tick). The board
 * also gets two composable slots, one that reloads whenever refresh changes and one that shows the
 * run log once model holds a value. An enable request is checked by FlowRules first, and only a
 * flow with no problems is saved as enabled and has its breaker reset.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.ui.SnackController
import `fun`.harshit.keelassistant.flow.engine.Flow
import `fun`.harshit.keelassistant.flow.engine.FlowRules
import `fun`.harshit.keelassistant.flow.runtime.Rt
import `fun`.harshit.keelassistant.flow.ui.newId

@Composable
internal fun FlowsBoardContent(
    tab: MutableIntState,
    editing: MutableState<String?>,
    screen: MutableState<String>,
    onHome: () -> Unit,
    snack: SnackController,
    model: MutableState<FlowsModel?>,
    refresh: Int,
    tick: MutableIntState,
) {
    val current = model.value
    val currentTab = tab.intValue
    val onTab: (Int) -> Unit =
        remember(tab) {
            { tab.intValue = it }
        }
    val open = editing.value
    val onFlow: (String) -> Unit =
        remember(editing) {
            { editing.value = it }
        }
    val onScreen: (String) -> Unit =
        remember(screen) {
            { screen.value = it }
        }
    // keyed only on snack; a disable is always saved, even when validation reports problems, and
    // the breaker is reset only on enable
    val onToggle: (Flow, Boolean) -> Unit =
        remember(snack) {
            { flow, enable ->
                val problems = FlowRules.validate(flow, Rt.registry)
                // enabling a flow that fails validation is refused with a message
                if (enable && problems.isNotEmpty()) {
                    snack.show("${flow.name}: ${problems.joinToString()}", null, null)
                } else {
                    Rt.save(flow.copy(enabled = enable))
                    if (enable) {
                        Rt.engine.resetBreaker(flow.id)
                    }
                    reload(tick)
                }
            }
        }
    val onNew: () -> Unit =
        remember(editing) {
            {
                // the new flow is stored first and then opened in the editor by pointing editing
                // at its id
                val flow = Flow(id = newId(), name = "New flow", createdAt = System.currentTimeMillis())
                Rt.db.save(flow)
                editing.value = flow.id
                reload(tick)
            }
        }
    FlowsBoard(
        current,
        currentTab,
        onTab,
        open,
        onFlow,
        onScreen,
        onHome,
        {
            // the effect restarts each time refresh takes a new value, so every change of refresh
            // causes another reload
            LaunchedEffect(refresh) {
                reload(tick)
            }
        },
        {
            model.value?.let {
                RunLog(it, remember { { reload(tick) } })
            }
        },
        onToggle,
        onNew,
    )
}
