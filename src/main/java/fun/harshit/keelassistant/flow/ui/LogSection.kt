/*
 * Edits how many days the activity log is kept and shows how many entries the database holds,
 * reading that count each time this composes.
 */
package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.runtime.Composable
import app.ui.LabelText
import `fun`.harshit.keelassistant.flow.engine.SafetyConfig
import `fun`.harshit.keelassistant.flow.runtime.Rt

@Composable
internal fun LogSection(config: SafetyConfig, tick: androidx.compose.runtime.MutableIntState) {
    NumberField("Keep the activity log for days (0 = forever)", config.logRetentionDays) {
        // Negative input is stored as 0, which the label treats as keeping the log forever.
        setConfig(tick, config.copy(logRetentionDays = if (it < 0) 0 else it))
    }
    LabelText(
        text = "${Rt.db.runCount()} entries stored. Secrets and tokens are never written to the log.",
    )
}
