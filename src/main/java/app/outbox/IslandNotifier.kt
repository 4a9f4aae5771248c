package app.outbox

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.os.bundleOf
import `fun`.harshit.keelassistant.IslandTapReceiver

/** A button on an island card; a tap sends [id] to the tap receiver. */
class IslandAction(val id: String, val label: String, val icon: String)

/**
 * One island card: [id] names it (a new spec with the same id replaces it), [priority] orders
 * cards, [template] and [icon] say how the island host draws it, [startedAt] runs a clock from
 * then, and the card goes away by itself at [expiresAt].
 */
class IslandSpec(
    val id: String,
    val priority: Int,
    val template: String,
    val title: String,
    val body: String,
    val icon: String,
    val startedAt: Long?,
    val actions: List<IslandAction>?,
    val expiresAt: Long,
)

/** Posts island cards as ongoing notifications and takes them down again. */
object IslandNotifier {
    private const val CHANNEL = "island"

    fun notify(ctx: Context, spec: IslandSpec) {
        val nm = ctx.getSystemService(NotificationManager::class.java) ?: return
        nm.createNotificationChannel(NotificationChannel(CHANNEL, "Live cards", NotificationManager.IMPORTANCE_LOW))
        val b = NotificationCompat.Builder(ctx, CHANNEL)
            .setSmallIcon(ctx.applicationInfo.icon)
            .setContentTitle(spec.title)
            .setContentText(spec.body)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setSortKey("%03d".format(999 - spec.priority.coerceIn(0, 999)))
            .setTimeoutAfter((spec.expiresAt - System.currentTimeMillis()).coerceAtLeast(1L))
            .addExtras(bundleOf("island.id" to spec.id, "island.template" to spec.template,
                "island.icon" to spec.icon, "island.priority" to spec.priority))
        spec.startedAt?.let { b.setWhen(it).setShowWhen(true).setUsesChronometer(true) }
        spec.actions.orEmpty().forEachIndexed { i, a ->
            val tap = Intent(ctx, IslandTapReceiver::class.java)
                .setAction("${ctx.packageName}.island.${spec.id}.${a.id}")
                .putExtra("id", spec.id)
                .putExtra("action", a.id)
            val pi = PendingIntent.getBroadcast(ctx, spec.id.hashCode() * 31 + i, tap,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            b.addAction(0, a.label, pi)
        }
        runCatching { nm.notify(CHANNEL, spec.id.hashCode(), b.build()) }
    }

    fun clear(ctx: Context, id: String) {
        ctx.getSystemService(NotificationManager::class.java)?.cancel(CHANNEL, id.hashCode())
    }
}
