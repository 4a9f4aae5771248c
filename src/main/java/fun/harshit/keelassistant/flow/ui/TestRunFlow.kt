package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.runtime.MutableState
import `fun`.harshit.keelassistant.flow.engine.Flow
import `fun`.harshit.keelassistant.flow.engine.RunRecord
import `fun`.harshit.keelassistant.flow.engine.TriggerEvent
import `fun`.harshit.keelassistant.flow.runtime.Rt

// Builds a sample event from the flow's first trigger and stores the test run's record.
internal suspend fun testRunFlow(flow: Flow, result: MutableState<RunRecord?>) {
    val engine = Rt.engine
    // With no triggers, the event uses provider "flow" and name "manual". Both values come from
    // the same first trigger.
    val provider = flow.triggers.firstOrNull()?.provider ?: "flow"
    val name = flow.triggers.firstOrNull()?.name ?: "manual"
    val record = engine.testRun(flow, TriggerEvent(provider, name, sampleFields(flow)))
    result.value = record
}
