/*
 * Lays out the safety settings screen as titled sections that share one config snapshot and one
 * tick counter. A section changes a setting by saving a copied config to Rt and incrementing the
 * tick. The new tick value invalidates the remembered snapshot, so the next composition reads
 * Rt.config again and every section sees the change. The sync section takes neither value.
 */
package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import app.ui.Section
import app.ui.SwitchRow
import `fun`.harshit.keelassistant.flow.engine.SafetyConfig
import `fun`.harshit.keelassistant.flow.runtime.Rt
import `fun`.harshit.keelassistant.flow.sync.SyncSettingsSection

@Composable
fun ManageUiSections() {
    val tick = remember { mutableIntStateOf(0) }
    // Keyed on the tick, so Rt.config is read once per tick value rather than on every
    // recomposition.
    val config = remember(tick.intValue) { Rt.config }

    Section(title = "Kill switch") { KillSwitchSection(config, tick) }
    Section(title = "Limits", summary = "Per hour unless stated") { LimitsSection(config, tick) }
    Section(title = "Allowlists", summary = "Checked on every real and dry action") {
        AllowlistsSection(config, tick)
    }
    Section(title = "Quiet hours and battery") { QuietHoursSection(config, tick) }
    SyncSettingsSection()
    Section(title = "Log") { LogSection(config, tick) }
}

/**
 * The kill switch is saved through Rt.setKillSwitch instead of setConfig, so the tick is bumped by
 * hand to refresh the snapshot.
 */
@Composable
internal fun KillSwitchSection(config: SafetyConfig, tick: MutableIntState) {
    // Rt.setKillSwitch also denies pending approvals and re-arms the schedules.
    SwitchRow(
        text = "Kill switch: no flow runs",
        checked = config.killSwitch,
        onCheckedChange = { Rt.setKillSwitch(it); tick.intValue++ },
    )
}

@Composable
internal fun LimitsSection(config: SafetyConfig, tick: MutableIntState) {
    // These values are saved as typed, with no clamping, unlike the log retention and battery
    // fields.
    NumberField("Runs in total", config.globalRunsPerHour) { setConfig(tick, config.copy(globalRunsPerHour = it)) }
    NumberField("Sensitive actions", config.sensitivePerHour) { setConfig(tick, config.copy(sensitivePerHour = it)) }
    NumberField("Runs of one flow per minute (runaway guard)", config.runawayRunsPerMinute) { setConfig(tick, config.copy(runawayRunsPerMinute = it)) }
    NumberField("Failures in a row before a flow pauses", config.circuitBreakerFailures) { setConfig(tick, config.copy(circuitBreakerFailures = it)) }
    NumberField("Recipients per message", config.maxRecipients) { setConfig(tick, config.copy(maxRecipients = it)) }
    NumberField("Flows started by a flow, in a chain", config.maxChainDepth) { setConfig(tick, config.copy(maxChainDepth = it)) }
    NumberField("Steps per run", config.maxStepsPerRun) { setConfig(tick, config.copy(maxStepsPerRun = it)) }
    NumberField("Approval timeout in seconds", config.approvalTimeoutSec) { setConfig(tick, config.copy(approvalTimeoutSec = it)) }
}

internal fun linesOf(list: List<String>): String = list.joinToString(", ")

/**
 * Commas, newlines and spaces all separate entries and blanks are dropped, so "a.com,
 * b.com\n\nc.com" yields three entries and an empty field yields an empty list.
 */
internal fun splitList(s: String): List<String> =
    s.split(',', '\n', ' ').map { it.trim() }.filter { it.isNotEmpty() }

// Stores the new config and bumps the tick so the remembered config is read again.
internal fun setConfig(tick: MutableIntState, config: SafetyConfig) {
    Rt.setConfig(config)
    tick.intValue++
}
