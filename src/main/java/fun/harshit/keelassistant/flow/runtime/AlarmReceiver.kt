package `fun`.harshit.keelassistant.flow.runtime

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Alarm fires: engine wake-ups and schedule triggers. Every receive re-arms
 *  the scheduler. Ignored entirely when the engine is off. */
class AlarmReceiver : BroadcastReceiver() {
    override fun onReceive(ctx: Context, intent: Intent) {
        val app = Rt
        if (!app.isEngineOn()) return
        // goAsync keeps the broadcast alive while the coroutine runs past onReceive.
        val pending = goAsync()
        launchSafe(app.scope, pending) {
            when (intent.action) {
                "fun.example.keelassistant.flow.WAKE" -> app.engine.resumeDue()
                "fun.example.keelassistant.flow.FIRE_SCHEDULE" -> Scheduler.eventFor(
                    ctx, intent.getStringExtra("flow").orEmpty(),
                    intent.getIntExtra("idx", 0), intent.getLongExtra("at", System.currentTimeMillis()))
                    ?.let { app.engine.dispatch(it) }
            }
            // The scheduler is re-armed after either action and for unknown actions too.
            Scheduler.rearm(ctx)
        }
    }
}
