/*
 * Handles two notification actions: an approval answer goes to Rt.approvals, and the kill action
 * flips the kill switch.
 */
package `fun`.harshit.keelassistant.flow.runtime

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Handles notification Approve/Deny taps and the kill-switch toggle.
 */
class ControlReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            // An intent without extras gives id -1 and allow false, so it counts as a deny.
            APPROVE -> Rt.approvals.complete(intent.getIntExtra("id", -1), intent.getBooleanExtra("allow", false))
            KILL -> Rt.setKillSwitch(!Rt.config.killSwitch)
        }
    }

    companion object {
        const val APPROVE = "fun.example.keelassistant.flow.APPROVE"
        const val KILL = "fun.example.keelassistant.flow.KILL"
    }
}
