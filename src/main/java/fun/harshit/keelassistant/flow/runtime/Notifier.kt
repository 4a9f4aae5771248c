package `fun`.harshit.keelassistant.flow.runtime

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import `fun`.harshit.keelassistant.MainActivity
import `fun`.harshit.keelassistant.R
import `fun`.harshit.keelassistant.flow.engine.Flow
import `fun`.harshit.keelassistant.flow.engine.FlowNotifier
import java.util.concurrent.atomic.AtomicInteger

/**
 * Posts notifications: safety alerts (a flow was disabled) and the persistent status banner.
 * Notification failures are swallowed; a notification failure must never break a run.
 */
class Notifier(private val ctx: Context) : FlowNotifier {

    /** A pending intent that opens the app on a specific route. */
    private fun open(route: String): PendingIntent {
        // "flow/42" is sent as flow extra "42"; a route without the prefix passes through
        // unchanged.
        val intent = Intent(ctx, MainActivity::class.java)
            // open the Flows list with the specific flow opened; encode simply:
            .putExtra("route", "flows").putExtra("flow", route.removePrefix("flow/"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // The request code comes from the route, so different routes usually get separate
        // PendingIntents; with FLAG_UPDATE_CURRENT, a shared request code would overwrite the
        // earlier extras.
        return PendingIntent.getActivity(
            ctx, route.hashCode(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
    }

    /** Posts a notification on [channel]; does nothing without the notification permission. */
    fun post(id: Int, channel: String, title: String, text: String, content: PendingIntent? = null, actions: List<Notification.Action> = emptyList()) {
        // Without the grant, return before building anything.
        if (!canPost(ctx)) return
        // Runs on every post. Recreating an existing channel keeps any importance the user has
        // changed.
        ensureChannels(ctx)
        val n = Notification.Builder(ctx, channel)
            .setSmallIcon(R.drawable.ic_stat_flow)
            .setContentTitle(title)
            .setContentText(text)
            .setStyle(Notification.BigTextStyle().bigText(text))
            .setAutoCancel(true)
        if (content != null) n.setContentIntent(content)
        actions.forEach { n.addAction(it) }
        // Swallowed so that a failure to notify never propagates into the flow run.
        runCatching { (ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(id, n.build()) }
    }

    override fun tripped(flow: Flow, reason: String) {
        post(
            id = Ids.next(),
            channel = CH_ALERT,
            title = "Flow disabled: ${flow.name}",
            text = "$reason. It is back in dry-run and switched off.",
            content = open("flow/${flow.id}"),
        )
    }

    /**
     * Ids start above 1000 so they never collide with ID_PERSIST or ID_LISTENER. The first id is
     * 1001, and the counter resets with the process.
     */
    object Ids {
        private val n = AtomicInteger(1000)
        fun next() = n.incrementAndGet()
    }

    companion object {
        const val CH_ALERT = "alerts"     // safety trips — high importance
        const val CH_APPROVE = "approvals" // approval cards — high importance
        const val CH_STATE = "state"      // persistent kill-switch banner + listener status
        const val CH_ACTION = "actions"   // notifications posted by flows
        /** Id of the listener service notification. */
        const val ID_LISTENER = 2
        /** Id of the persistent status banner. */
        const val ID_PERSIST = 1

        /** True when we may post notifications (denied on API 33+ without the grant). */
        fun canPost(c: Context): Boolean =
            Build.VERSION.SDK_INT < 33 ||
                c.checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS) ==
                PackageManager.PERMISSION_GRANTED

        fun ensureChannels(c: Context) {
            val nm = c.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            nm.createNotificationChannel(
                NotificationChannel(CH_ALERT, "Safety alerts", NotificationManager.IMPORTANCE_HIGH)
                    .apply { description = "A flow was disabled by a safety rule" }
            )
            nm.createNotificationChannel(
                NotificationChannel(CH_APPROVE, "Approvals", NotificationManager.IMPORTANCE_HIGH)
                    .apply { description = "Approve or deny a sensitive step before it runs" }
            )
            nm.createNotificationChannel(
                NotificationChannel(CH_STATE, "Flows status", NotificationManager.IMPORTANCE_LOW)
                    .apply { description = "Kill switch and listener status" }
            )
            nm.createNotificationChannel(
                NotificationChannel(CH_ACTION, "Flow notifications", NotificationManager.IMPORTANCE_DEFAULT)
                    .apply { description = "Notifications posted by your flows" }
            )
        }

        /** Kill switch / resume action, sent as a broadcast to [ControlReceiver]. */
        fun killAction(c: Context): Notification.Action {
            // Fixed request code 77, so every notification carrying this action shares one
            // PendingIntent.
            val intent = PendingIntent.getBroadcast(
                c, 77,
                Intent(c, ControlReceiver::class.java).setAction("fun.example.keelassistant.flow.KILL"),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
            // The label reflects the kill switch when this is built, so the notification must be
            // rebuilt after the switch changes.
            return Notification.Action.Builder(
                null,
                if (Rt.config.killSwitch) "Resume flows" else "Kill switch",
                intent,
            ).build()
        }

        /** The foreground-service "listener" notification: the active flow count plus the kill-switch action. */
        fun listenerNotification(c: Context): Notification {
            ensureChannels(c)
            // Only enabled flows count. 1 gives "1 flow on", and 0 or 3 give "flows".
            val n = Rt.flows().count { it.enabled }
            return Notification.Builder(c, CH_STATE)
                .setSmallIcon(R.drawable.ic_stat_flow)
                .setContentTitle("Flows are listening")
                .setContentText("$n flow${if (n == 1) "" else "s"} on. Tap the action to stop everything.")
                .setOngoing(true)
                .addAction(killAction(c))
                .setContentIntent(
                    PendingIntent.getActivity(c, 0, Intent(c, MainActivity::class.java), PendingIntent.FLAG_IMMUTABLE)
                )
                .build()
        }

        /** (Re)draws the persistent status banner, or cancels it when it should not show. */
        fun refreshPersistent(c: Context) {
            val nm = c.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val rt = Rt
            // Show while the engine is on and either the kill switch is set or a flow is enabled.
            val listening = canPost(c) && rt.isEngineOn() &&
                (rt.config.killSwitch || rt.flows().any { it.enabled })
            // Cancel rather than draw when not listening, when ListenerService is running (so its
            // notification and this banner do not both show the kill action), or when
            // "persist_kill" is "0".
            if (!listening || ListenerService.running ||
                rt.db.kvGet("persist_kill") == "0") {
                // Cancel is also wrapped, since a failure here must not break the caller.
                runCatching { nm.cancel(ID_PERSIST) }
                return
            }
            ensureChannels(c)
            val killed = rt.config.killSwitch
            val n = Notification.Builder(c, CH_STATE)
                .setSmallIcon(R.drawable.ic_stat_flow)
                .setContentTitle(if (killed) "Flows are paused" else "Flows: ${rt.flows().count { it.enabled }} flows on")
                .setContentText(if (killed) "Nothing runs until you resume." else "Tap the action to stop everything at once.")
                .setOngoing(true)
                .addAction(killAction(c))
                .setContentIntent(
                    PendingIntent.getActivity(c, 0, Intent(c, MainActivity::class.java), PendingIntent.FLAG_IMMUTABLE)
                )
                .build()
            runCatching { nm.notify(ID_PERSIST, n) }
        }
    }
}
