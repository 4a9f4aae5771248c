/*
 * Renders the flow's option controls as rows in a column. Each change copies the flow with one
 * field replaced and passes the copy to edit with the json and dirty states, so the shown values
 * always come from flow.
 */
package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import `fun`.harshit.keelassistant.flow.engine.Flow
import app.ui.SwitchRow
import app.ui.TextFieldRow

@Composable
fun ColumnScope.FlowOptionsContent(flow: Flow, json: MutableState<String>, dirty: MutableState<Boolean>) {
    SwitchRow(
        "Ask me before each sensitive step", flow.approvePerRun,
        { edit(json, dirty, flow.copy(approvePerRun = it)) },
        description = "An Approve / Deny notification, denied after the timeout",
    )
    SwitchRow(
        "Skip on low battery", flow.heavy,
        { edit(json, dirty, flow.copy(heavy = it)) },
        description = "Heavy flow: not run below the battery guard unless charging",
    )
    // Cooldown is stored in milliseconds but shown in whole minutes: 90000 ms shows as 1, and text
    // that doesn't parse stores 0.
    NumberField(
        "Cooldown (minutes)", (flow.cooldownMs / 60000).toString(),
        { edit(json, dirty, flow.copy(cooldownMs = (it.toLongOrNull() ?: 0L) * 60000L)) },
    )
    NumberField(
        "Max runs per hour", flow.maxRunsPerHour.toString(),
        { edit(json, dirty, flow.copy(maxRunsPerHour = (it.toIntOrNull() ?: 30).coerceIn(1, 1000))) },
    )
    TextFieldRow(
        flow.dedupeKey, { edit(json, dirty, flow.copy(dedupeKey = it)) },
        label = "Dedupe key (template)", placeholder = "{{event.messageId}}",
        singleLine = true,
    )
    NumberField(
        "Dedupe window (minutes)", (flow.dedupeWindowMs / 60000).toString(),
        { edit(json, dirty, flow.copy(dedupeWindowMs = (it.toLongOrNull() ?: 0L) * 60000L)) },
    )
}
