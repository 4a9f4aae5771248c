/*
 * Finds the permissions a flow requires. It looks at its triggers, at every action nested anywhere
 * in its step tree, and at whether it asks for approval on each run. The caller's grant test then
 * filters that set down to what is still missing.
 */
package `fun`.harshit.keelassistant.flow.runtime

import `fun`.harshit.keelassistant.flow.engine.ActionStep
import `fun`.harshit.keelassistant.flow.engine.Flow
import `fun`.harshit.keelassistant.flow.engine.IfStep
import `fun`.harshit.keelassistant.flow.engine.RepeatStep
import `fun`.harshit.keelassistant.flow.engine.Step
import `fun`.harshit.keelassistant.flow.engine.WhileStep

/**
 * What a flow implies the app must have granted.
 */
object FlowNeeds {
    fun of(f: Flow): Set<Need> {
        val out = mutableSetOf<Need>()
        for (t in f.triggers) {
            if (t.provider == "time" && t.name == "schedule") out += Need.EXACT_ALARMS
            if (t.provider == "calendar") out += Need.CALENDAR
            if (t.provider == "notification") out += Need.LISTENER
            // bluetooth_connected and bluetooth_disconnected are also in liveDevice, so they add
            // NOTIFICATIONS as well as BLUETOOTH.
            if (t.provider == "device" && t.name.startsWith("bluetooth")) out += Need.BLUETOOTH
            if (t.provider == "device" && t.name in liveDevice) out += Need.NOTIFICATIONS
        }
        for (a in actions(f.steps)) {
            if (a.provider == "calendar") out += Need.CALENDAR
            if (a.provider == "device" && a.action == "do_not_disturb") out += Need.DND
            if (a.provider == "notification" && a.action == "post") out += Need.NOTIFICATIONS
        }
        if (f.approvePerRun) out += Need.NOTIFICATIONS
        return out
    }

    /** Device triggers that need the notifications permission. */
    private val liveDevice = setOf(
        "battery_changed", "battery_low", "charging_started", "charging_stopped", "screen_on",
        "screen_off", "user_present", "connectivity_changed", "wifi_connected", "wifi_disconnected",
        "vpn_connected", "vpn_disconnected", "bluetooth_connected", "bluetooth_disconnected",
        "headset_plugged", "headset_unplugged", "airplane_mode_changed", "power_save_changed",
    )

    /**
     * The result is empty when every need is granted and keeps the set's insertion order, with
     * trigger needs first.
     */
    fun missing(f: Flow, granted: (Need) -> Boolean): List<Need> = of(f).filterNot(granted)

    /**
     * Both branches of an IfStep are counted whatever the condition, and step kinds not listed add
     * nothing.
     */
    private fun actions(steps: List<Step>): List<ActionStep> = steps.flatMap {
        when (it) {
            is ActionStep -> listOf(it)
            is IfStep -> actions(it.then) + actions(it.otherwise)
            is RepeatStep -> actions(it.body)
            is WhileStep -> actions(it.body)
            else -> emptyList()
        }
    }
}
