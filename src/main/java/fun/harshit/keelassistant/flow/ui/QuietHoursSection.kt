/*
 * Edits quiet hours and the battery threshold in the safety config, saving a copied config through
 * setConfig on every change.
 */
package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.runtime.Composable
import app.ui.SwitchRow
import app.ui.TextField
import `fun`.harshit.keelassistant.flow.engine.SafetyConfig

@Composable
internal fun QuietHoursSection(config: SafetyConfig, tick: androidx.compose.runtime.MutableIntState) {
    SwitchRow(
        text = "Quiet hours (real flows are skipped)",
        checked = config.quietHoursEnabled,
        onCheckedChange = { setConfig(tick, config.copy(quietHoursEnabled = it)) },
    )
    // Each keystroke is saved as typed, with no check of the HH:mm form here.
    TextField(
        value = config.quietFrom,
        onValueChange = { setConfig(tick, config.copy(quietFrom = it)) },
        label = "From (HH:mm)",
        singleLine = true,
    )
    TextField(
        value = config.quietTo,
        onValueChange = { setConfig(tick, config.copy(quietTo = it)) },
        label = "To (HH:mm)",
        singleLine = true,
    )
    NumberField("Battery guard: skip heavy flows below %", config.batteryGuardPercent) {
        // The percent is clamped to 0..90, so 95 is saved as 90 and -5 as 0.
        setConfig(tick, config.copy(batteryGuardPercent = it.coerceIn(0, 90)))
    }
}
