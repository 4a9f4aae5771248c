package `fun`.harshit.keelassistant.flow.runtime

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import `fun`.harshit.keelassistant.flow.engine.TriggerEvent

/**
 * On boot, app update or timezone change: re-arms scheduling, syncs the listener service,
 * refreshes the persistent notification, resumes due runs and delivers a matching device trigger.
 */
class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (!Rt.isEngineOn()) return
        val pending = goAsync()
        val action = when (intent.action) {
            Intent.ACTION_BOOT_COMPLETED -> "boot_completed"
            Intent.ACTION_MY_PACKAGE_REPLACED -> "app_updated"
            Intent.ACTION_TIMEZONE_CHANGED -> "timezone_changed"
            else -> null
        }
        launchSafe(Rt.scope, pending) {
            Scheduler.scheduleTick(context)
            Scheduler.rearm(context)
            Scheduler.catchUp(context)
            ListenerService.sync(context)
            Notifier.refreshPersistent(context)
            Rt.engine.resumeDue()
            if (action != null) Rt.engine.dispatch(
                TriggerEvent("device", action, mapOf("timezone" to java.time.ZoneId.systemDefault().id))
            )
        }
    }
}
