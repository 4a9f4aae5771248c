/*
 * Asks the user to approve a flow step through a notification with Approve and Deny buttons.
 * approve registers a deferred under a fresh notification id, posts the notification and suspends
 * until the deferred completes or the timeout expires; complete is called with that id when a
 * button is pressed, and denyAll resolves every waiting request as denied. Any path other than an
 * explicit approval returns false.
 */
package `fun`.harshit.keelassistant.flow.runtime

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import `fun`.harshit.keelassistant.R
import `fun`.harshit.keelassistant.flow.engine.Approver
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull
import java.util.concurrent.ConcurrentHashMap

/** Notification Approve/Deny actions resolve the pending approval.
 *  Timeout = deny. */
class ApprovalBroker(private val ctx: Context) : Approver {
    /**
     * Maps each notification id to the deferred that its approve call is waiting on; only requests
     * still waiting are in here.
     */
    private val pending = ConcurrentHashMap<Int, CompletableDeferred<Boolean>>()

    override suspend fun approve(flowName: String, summary: String, timeoutMs: Long): Boolean {
        if (!Notifier.canPost(ctx)) return false   // no notifications = nothing to approve = deny
        val id = Notifier.Ids.next()
        val deferred = CompletableDeferred<Boolean>()
        pending[id] = deferred
        Notifier.ensureChannels(ctx)
        fun action(allow: Boolean): Notification.Action {
            // Each button gets its own request code (id 7 gives 14 for Deny and 15 for Approve),
            // so FLAG_UPDATE_CURRENT does not let one button's intent overwrite the other's.
            val pi = PendingIntent.getBroadcast(ctx, id * 2 + (if (allow) 1 else 0),
                Intent(ctx, ControlReceiver::class.java)
                    .setAction("fun.example.keelassistant.flow.APPROVE").putExtra("id", id).putExtra("allow", allow),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            return Notification.Action.Builder(null, if (allow) "Approve" else "Deny", pi).build()
        }
        val n = Notification.Builder(ctx, "approvals")
            .setSmallIcon(R.drawable.ic_stat_flow)
            .setContentTitle("Approve: $flowName")
            .setContentText(summary)
            .setStyle(Notification.BigTextStyle().bigText(summary))
            .setTimeoutAfter(timeoutMs)
            .addAction(action(true)).addAction(action(false))
            .build()
        runCatching { (ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(id, n) }
        // A timeout yields null, which counts as a denial; setTimeoutAfter also dismisses the
        // notification after the same delay.
        val result = withTimeoutOrNull(timeoutMs) { deferred.await() } ?: false
        // The entry is removed and the notification cancelled however the wait ended, so a later
        // button press finds nothing to complete.
        pending.remove(id)
        runCatching { (ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(id) }
        return result
    }

    /**
     * Unknown or already removed ids are ignored, and a second completion of the same deferred has
     * no effect.
     */
    fun complete(id: Int, allow: Boolean) { pending[id]?.complete(allow) }
    /**
     * Entries are not removed here; each waiting approve call removes its own entry once it
     * resumes.
     */
    fun denyAll() { pending.values.forEach { it.complete(false) } }
}
