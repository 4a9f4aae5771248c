/*
 * Shows one option row per schedule kind; the row whose key equals kind's value is marked
 * selected, and tapping a row writes its key into kind.
 */
package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.ui.OptionRow

@Composable
fun ScheduleKindOptions(
    kind: MutableState<String>,
) {
    selectKind(kind)
}

@Composable
private fun selectKind(kind: MutableState<String>) {
    for ((value, label) in listOf(
        "once" to "In N min",
        "daily" to "Daily",
        "weekly" to "Weekly",
        "monthly" to "Monthly",
        "every" to "Every N min",
        "cron" to "Cron",
    )) {
        val selected = kind.value == value
        OptionRow(label, selected, { kind.value = value })
    }
}
