/*
 * Turns alarm and notification-button broadcasts into daily check-in work. Alarms built by pi
 * carry a FIRE action and a kind. handle re-arms both alarms through reschedule, then fire fetches
 * tasks on the IO scope, records clear state and may post a notification. post attaches Done and
 * Snooze buttons whose broadcasts come back through handle to act, which stores an optimistic edit
 * in TodayPrefs before writing it. Async paths return their Job so the receiver can keep the
 * broadcast open until the work ends.
 */
package `fun`.harshit.keelassistant.today

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import `fun`.harshit.keelassistant.AssistantEnv
import `fun`.harshit.keelassistant.MainActivity
import `fun`.harshit.keelassistant.R
import java.time.Instant
import java.time.ZoneId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Daily check-in notifications: schedules the morning and wrap-up alarms,
 * posts a check-in when the rules produce one, and handles the Done/Snooze
 * actions from the notification.
 */
object TodayNotify {
    const val CHANNEL = "today"
    const val MORNING = "morning"
    const val WRAP = "wrap"
    /**
     * Notification ids; postAct also adds them to its request codes, so morning and wrap buttons
     * get separate PendingIntents.
     */
    private const val ID_MORNING = 4101
    private const val ID_WRAP = 4102
    private const val ACTION_FIRE = "fun.harshit.keelassistant.today.FIRE"
    private const val ACTION_DONE = "fun.harshit.keelassistant.today.DONE"
    private const val ACTION_SNOOZE = "fun.harshit.keelassistant.today.SNOOZE"
    /**
     * SupervisorJob stops one failed launch from cancelling the scope, so later fire and act calls
     * still run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private fun ensureChannel(c: Context) {
        val nm = c.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.createNotificationChannel(
            NotificationChannel(CHANNEL, "Daily check-in", NotificationManager.IMPORTANCE_DEFAULT)
                .apply { description = "Your morning list and evening wrap-up. Only when something is open." },
        )
    }

    /**
     * Request code 40 differs from the alarm codes 41 and 42 in pi, so this activity intent stays
     * separate from the alarms.
     */
    private fun open(c: Context): PendingIntent = PendingIntent.getActivity(
        c, 40,
        Intent(c, MainActivity::class.java)
            .putExtra("route", "today")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP),
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
    )

    /**
     * Extras do not count when PendingIntents are matched, so the request code (41 for morning, 42
     * for anything else) keeps the two alarms apart. reschedule cancels an alarm by building the
     * same PendingIntent again.
     */
    private fun pi(c: Context, kind: String, flags: Int = PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT) =
        PendingIntent.getBroadcast(
            c, if (kind == MORNING) 41 else 42,
            Intent(c, TodayReceiver::class.java).setAction(ACTION_FIRE).putExtra("kind", kind),
            flags,
        )

    /** Current tasks with pending local edits applied; empty when the fetch fails. */
    private suspend fun currentTasks(): List<Task> {
        // The token is resolved only when none is cached; act does the same before calling
        // TodayApi.
        if (AssistantEnv.token == null) AssistantEnv.resolveToken()
        // Pending Done/Snooze edits from TodayPrefs.ops are passed with the fetched list through
        // Optimistic.apply.
        return runCatching { TodayApi.tasks() }.getOrNull()
            ?.let { Optimistic.apply(it, TodayPrefs.ops) }
            ?: emptyList()
    }

    /**
     * Fires [kind] now if it is enabled and notifications may be posted.
     * Returns the work job (null when skipped).
     */
    fun fire(c: Context, kind: String): Job? {
        val now = System.currentTimeMillis()
        val zone = ZoneId.systemDefault()
        val morning = kind == MORNING
        val prefs = TodayPrefs
        // Both checks run synchronously. When either fails, no coroutine starts, and null lets the
        // receiver finish at once.
        if (!(if (morning) prefs.morningOn else prefs.wrapOn) || !canPost(c)) return null
        return scope.launch {
            // Only the 12 s timeout gives null here and ends the job without recording anything. A
            // failed fetch comes back as an empty list and carries on.
            val tasks = withTimeoutOrNull(12_000L) { currentTasks() } ?: return@launch
            prefs.noteClearState(
                Streak.highOpen(tasks, now, zone),
                Instant.ofEpochMilli(now).atZone(zone).toLocalDate(),
            )
            // When the rules return null, nothing is posted.
            val checkin = if (morning) CheckinRules.morning(tasks, now, zone)
                else CheckinRules.wrapUp(tasks, now, zone)
            checkin?.let { post(c, if (morning) ID_MORNING else ID_WRAP, it) }
        }
    }

    /**
     * Before API 33 no runtime permission is needed to post, so the check is skipped.
     */
    fun canPost(c: Context) = Build.VERSION.SDK_INT < 33 ||
        c.checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS) ==
        android.content.pm.PackageManager.PERMISSION_GRANTED

    private fun post(c: Context, id: Int, content: Checkin) {
        ensureChannel(c)
        // Only the first task in top gets buttons. When top is empty, the notification has none.
        val top = content.top.firstOrNull()
        val notif = Notification.Builder(c, CHANNEL)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(content.title)
            .setContentText(content.text.lineSequence().firstOrNull().orEmpty())
            .setStyle(Notification.BigTextStyle().bigText(content.text))
            .setContentIntent(open(c))
            .setAutoCancel(true)
            .setOnlyAlertOnce(true)
            .setCategory(Notification.CATEGORY_REMINDER)
        if (top != null) {
            notif
                .addAction(postAct(c, id, top, ACTION_DONE, "Done", 100))
                .addAction(postAct(c, id, top, ACTION_SNOOZE, "Snooze 1 h", 200))
            // Name the task the buttons act on.
            notif.setSubText("Buttons act on: ${top.title.take(40)}")
        }
        // Errors from posting are swallowed, so the coroutine still completes and the broadcast is
        // finished.
        runCatching {
            (c.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                .notify(id, notif.build())
        }
    }

    /**
     * The request code is rc + nid. Done on the morning notification is 100 + 4101 = 4201, and
     * Snooze on the wrap is 200 + 4102 = 4302, so all four button intents stay distinct.
     */
    private fun postAct(c: Context, nid: Int, t: Task, action: String, label: String, rc: Int) =
        Notification.Action.Builder(
            null, label,
            PendingIntent.getBroadcast(
                c, rc + nid,
                Intent(c, TodayReceiver::class.java).setAction(action)
                    .putExtra("task", t.id).putExtra("nid", nid),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
            ),
        ).build()

    /**
     * Done / Snooze straight from the notification. Cancels the notification
     * that carried the action, records the optimistic edit, then sends the
     * write; the local edit is dropped again if the write fails.
     */
    fun act(c: Context, action: String, taskId: String, nid: Int): Job {
        // The cancel happens before the coroutine starts, so the notification goes away even if
        // the write never runs.
        runCatching {
            (c.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(nid)
        }
        // Snooze is counted from the tap: now + 3,600,000 ms, which is one hour later.
        val now = System.currentTimeMillis()
        return scope.launch {
            val spec = when (action) {
                ACTION_DONE -> TodayWrites.done(taskId)
                else -> TodayWrites.snooze(taskId, now + 3_600_000L)
            }
            // The edit is stored before the network write, so a fire during the write already sees
            // it through currentTasks.
            TodayPrefs.putOp(taskId,
                if (action == ACTION_DONE) LocalOp(OpKind.DONE, now)
                else LocalOp(OpKind.SNOOZE, now, now + 3_600_000L))
            if (AssistantEnv.token == null) AssistantEnv.resolveToken()
            val out = runCatching { TodayApi.write(spec) }
            // Only a failure drops the op; on success it stays in TodayPrefs.ops.
            if (out.isFailure) TodayPrefs.dropOp(taskId)
        }
    }

    /** Re-schedules both daily alarms to the next configured instant, and
     *  cancels the ones that are switched off. */
    fun reschedule(c: Context, now: Long = System.currentTimeMillis(),
                   zone: ZoneId = ZoneId.systemDefault()): Result<Unit> = runCatching {
        val am = c.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        listOf(
            Triple(MORNING, TodayPrefs.morningOn, TodayPrefs.morningMin),
            Triple(WRAP, TodayPrefs.wrapOn, TodayPrefs.wrapMin),
        ).forEach { (kind, on, min) ->
            if (!on) { am.cancel(pi(c, kind)); return@forEach }
            val at = CheckinRules.nextAt(min, now, zone)
            // Each alarm fires once and is allowed to run in Doze, which is why handle re-arms it
            // on every FIRE.
            am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, pi(c, kind))
        }
    }

    fun handle(c: Context, i: Intent): Job? = when (i.action) {
        ACTION_FIRE -> {
            reschedule(c) // re-arm the next alarm before the async fire
            // A FIRE without a kind extra is treated as morning.
            fire(c, i.getStringExtra("kind") ?: MORNING)
        }
        // Without a task extra nothing starts and null is returned; a missing nid falls back to 0.
        ACTION_DONE, ACTION_SNOOZE -> i.getStringExtra("task")?.let {
            act(c, i.action.orEmpty(), it, i.getIntExtra("nid", 0))
        }
        else -> { reschedule(c); null } // any other action: just re-arm
    }
}
