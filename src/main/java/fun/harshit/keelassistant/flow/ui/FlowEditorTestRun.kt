/*
 * Runs the flow once against the given event through the shared runtime engine, then stores the
 * returned record in last for observers.
 */
package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.runtime.MutableState
import `fun`.harshit.keelassistant.flow.engine.Flow
import `fun`.harshit.keelassistant.flow.engine.RunRecord
import `fun`.harshit.keelassistant.flow.engine.TriggerEvent
import `fun`.harshit.keelassistant.flow.runtime.Rt

internal suspend fun FlowEditorTestRun(
    flow: Flow,
    evt: TriggerEvent,
    last: MutableState<RunRecord?>
) {
    val r = Rt.engine.testRun(flow, evt)
    last.value = r
}
