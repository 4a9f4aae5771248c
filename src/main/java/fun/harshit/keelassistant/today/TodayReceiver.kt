package `fun`.harshit.keelassistant.today

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Alarm + notification-action dispatch. The broadcast is kept alive with
 *  goAsync until the started job completes, or finished at once when no
 *  job was started. */
class TodayReceiver : BroadcastReceiver() {
    override fun onReceive(c: Context, i: Intent) {
        val pending = goAsync()
        // applicationContext because the job outlives onReceive; a throw counts as no job.
        val job = runCatching { TodayNotify.handle(c.applicationContext, i) }.getOrNull()
        if (job == null) pending.finish()
        else job.invokeOnCompletion { pending.finish() }
    }
}
