package `fun`.harshit.keelassistant.flow.runtime

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.work.Configuration
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import `fun`.harshit.keelassistant.flow.engine.Flow
import `fun`.harshit.keelassistant.flow.engine.Schedules
import `fun`.harshit.keelassistant.flow.engine.TriggerEvent
import java.time.Instant
import java.time.ZoneId
import java.util.concurrent.TimeUnit

/**
 * Time triggers: one exact alarm for the earliest due schedule (or calendar) trigger, one for the
 * earliest waiting run, and a periodic [TickWorker] that repairs both. The last fire time of each
 * trigger is kept in kv as "fired.<flow>.<index>".
 */
object Scheduler {
    const val ACTION_WAKE = "fun.example.keelassistant.flow.WAKE"
    const val ACTION_FIRE = "fun.example.keelassistant.flow.FIRE_SCHEDULE"
    private const val TICK = "flow_tick"

    private class Due(val flow: Flow, val idx: Int, val at: Long)

    /** WorkManager is not started by a merged manifest here, so it is initialised on first use. */
    private fun work(ctx: Context): WorkManager {
        if (!WorkManager.isInitialized()) WorkManager.initialize(ctx.applicationContext, Configuration.Builder().build())
        return WorkManager.getInstance(ctx.applicationContext)
    }

    fun scheduleTick(ctx: Context) {
        work(ctx).enqueueUniquePeriodicWork(TICK, ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequestBuilder<TickWorker>(15, TimeUnit.MINUTES).build())
    }

    fun exactOk(ctx: Context): Boolean = Build.VERSION.SDK_INT < 31 ||
        (ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager).canScheduleExactAlarms()

    fun hasCalendar(ctx: Context): Boolean =
        ctx.checkSelfPermission(android.Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED

    private fun firedKey(flowId: String, idx: Int) = "fired.$flowId.$idx"

    /** The next fire time of trigger [idx], counted from its last fire or the flow's last edit. */
    private fun due(ctx: Context, f: Flow, idx: Int, now: Long): Long? {
        val t = f.triggers[idx]
        val base = maxOf(Rt.db.kvGet(firedKey(f.id, idx))?.toLongOrNull() ?: 0L, f.updatedAt).takeIf { it > 0 } ?: now
        return when {
            t.provider == "time" && t.name == "schedule" -> t.schedule?.let { Schedules.next(it, base, ZoneId.systemDefault()) }
            t.provider == "calendar" && t.name == "event_starting" && hasCalendar(ctx) ->
                CalendarSupport.nextFire(ctx, t.params["minutes"]?.toLongOrNull() ?: 10L, maxOf(base, now - 60_000L))?.first
            else -> null
        }
    }

    private fun dues(ctx: Context, now: Long): List<Due> = Rt.flows().filter { it.enabled }.flatMap { f ->
        f.triggers.indices.mapNotNull { i -> due(ctx, f, i, now)?.let { Due(f, i, it) } }
    }

    /** The next time [flow] runs on its own, or null. */
    fun nextRun(ctx: Context, flow: Flow): Long? {
        if (!flow.enabled) return null
        val now = System.currentTimeMillis()
        return flow.triggers.indices.mapNotNull { due(ctx, flow, it, now) }.minOrNull()?.coerceAtLeast(now)
    }

    private fun pending(ctx: Context, action: String, extras: Intent.() -> Unit = {}): PendingIntent =
        PendingIntent.getBroadcast(ctx, action.hashCode(),
            Intent(ctx, AlarmReceiver::class.java).setAction(action).apply(extras),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

    private fun set(ctx: Context, at: Long, pi: PendingIntent) {
        val am = ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        if (exactOk(ctx)) am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, pi)
        else am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, pi)
    }

    /** Sets (or cancels) the schedule alarm and the wake alarm for waiting runs. */
    fun rearm(ctx: Context) {
        val am = ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val now = System.currentTimeMillis()
        val on = Rt.isEngineOn()
        val next = if (on) dues(ctx, now).minByOrNull { it.at } else null
        if (next == null) am.cancel(pending(ctx, ACTION_FIRE))
        else set(ctx, maxOf(next.at, now), pending(ctx, ACTION_FIRE) {
            putExtra("flow", next.flow.id); putExtra("idx", next.idx); putExtra("at", next.at)
        })
        val wake = if (on) Rt.engine.nextWakeMs() else null
        if (wake == null) am.cancel(pending(ctx, ACTION_WAKE)) else set(ctx, maxOf(wake, now), pending(ctx, ACTION_WAKE))
    }

    /** A run may have paused or finished: the wake alarm follows. */
    fun afterRun(ctx: Context) = rearm(ctx)

    /**
     * The event for trigger [idx] of [flowId] due at [at], aimed at that flow only; null when the
     * flow or trigger is gone or the fire was already delivered. Each fire is remembered.
     */
    fun eventFor(ctx: Context, flowId: String, idx: Int, at: Long): TriggerEvent? {
        val f = Rt.db.flow(flowId)?.takeIf { it.enabled } ?: return null
        val t = f.triggers.getOrNull(idx) ?: return null
        if (at <= (Rt.db.kvGet(firedKey(flowId, idx))?.toLongOrNull() ?: 0L)) return null
        val now = System.currentTimeMillis()
        // A fire missed for longer than the catch-up window is skipped, with every other one
        // missed up to now.
        val late = now - at > (t.params["catchUpMin"]?.toLongOrNull() ?: 120L) * 60_000L
        Rt.db.kvPut(firedKey(flowId, idx), (if (late) now else at).toString())
        if (late) return null
        val fields = when (t.provider) {
            "time" -> mapOf(
                "scheduled" to Instant.ofEpochMilli(at).atZone(ZoneId.systemDefault()).toLocalDateTime().toString().take(16),
                "scheduled_epoch" to (at / 1000).toString(),
                "catch_up" to (now - at > 60_000L).toString(),
            )
            "calendar" -> CalendarSupport.at(ctx, at + (t.params["minutes"]?.toLongOrNull() ?: 10L) * 60_000L)?.second
                ?: return null
            else -> return null
        }
        return TriggerEvent(t.provider, t.name, fields, now, targetFlowId = flowId, dedupeKey = "sched:$idx:$at")
    }

    /**
     * Delivers triggers whose time passed while nothing ran, if still inside their catch-up window
     * (time.schedule param "catchUpMin", default 120); older ones are skipped.
     */
    suspend fun catchUp(ctx: Context) {
        if (!Rt.isEngineOn()) return
        val now = System.currentTimeMillis()
        for (d in dues(ctx, now).filter { it.at <= now }) eventFor(ctx, d.flow.id, d.idx, d.at)?.let { Rt.engine.dispatch(it) }
    }
}
