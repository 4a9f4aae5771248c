/*
 * Robolectric tests that run the flow runtime end to end. Each test saves one or more flows, then
 * fires them the way the app would: an alarm's PendingIntent, a notification action, a system
 * broadcast, an external fire intent or a direct engine dispatch. It then checks the runs, memory,
 * config, notifications or backup note that result. The @Before step turns the engine on and the
 * kill switch off, so every test starts from a running engine. Asynchronous results are polled
 * with await, which pumps the main looper between checks.
 */
package `fun`.harshit.keelassistant.flow

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.net.Uri
import android.os.BatteryManager
import android.os.Looper
import `fun`.harshit.keelassistant.flow.data.BackupExport
import `fun`.harshit.keelassistant.flow.engine.ActionStep
import `fun`.harshit.keelassistant.flow.engine.Flow
import `fun`.harshit.keelassistant.flow.engine.RunMode
import `fun`.harshit.keelassistant.flow.engine.RunStatus
import `fun`.harshit.keelassistant.flow.engine.Schedule
import `fun`.harshit.keelassistant.flow.engine.Trigger
import `fun`.harshit.keelassistant.flow.engine.TriggerEvent
import `fun`.harshit.keelassistant.flow.runtime.EventReceiver
import `fun`.harshit.keelassistant.flow.runtime.ListenerService
import `fun`.harshit.keelassistant.flow.runtime.Notifier
import `fun`.harshit.keelassistant.flow.runtime.Rt
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBluetoothDevice
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.OutputStream

/** The flow runtime as the app starts it: alarms, approvals, device broadcasts and the kill switch reach the engine;
 *  its memory, circuit breaker and backups keep what they should. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FlowRuntimeTest {
    private lateinit var app: Application

    @Before
    fun start() {
        app = RuntimeEnvironment.getApplication()
        // Granted so that notifications such as the approval card can be posted and read back from
        // the shadow NotificationManager.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The engine is set on and the kill switch off before every test, since
        // killSwitchActionStopsTheEngine leaves the switch on.
        Rt.init(app)
        Rt.setEngine(true)
        Rt.setKillSwitch(false)
    }

    /**
     * Polls up to 500 times and returns the first non-null value. Each try idles the main looper
     * first, so posted broadcasts and callbacks run before the check, and then sleeps 10 ms. That
     * allows about 5 s plus looper work before it throws.
     */
    private fun <T : Any> await(what: () -> T?): T {
        repeat(500) { shadowOf(Looper.getMainLooper()).idle(); what()?.let { return it }; Thread.sleep(10) }
        throw AssertionError("timed out")
    }

    /**
     * Builds an enabled LIVE flow whose id is also its name, with one trigger and one step. ask
     * sets approvePerRun.
     */
    private fun flow(id: String, trigger: Trigger, step: ActionStep, ask: Boolean = false) =
        Flow(id, id, enabled = true, mode = RunMode.LIVE, triggers = listOf(trigger), steps = listOf(step), approvePerRun = ask)

    @Test
    fun scheduledFlowRunsWhenItsAlarmFires() {
        // One minute ahead, so the alarm is still in the future when it is scheduled.
        val at = System.currentTimeMillis() + 60_000
        Rt.save(flow("sched", Trigger("time", "schedule", schedule = Schedule.Once(at)),
            ActionStep("s", provider = "flow", action = "remember", args = mapOf("name" to "fired", "value" to "{{event.scheduled_epoch}}"))))
        // Saving the scheduled flow should register an alarm. The test reads that alarm from the
        // shadow AlarmManager instead of waiting for the time to pass.
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm()!!
        assertEquals(at, alarm.triggerAtMs)
        // Sending the alarm's PendingIntent stands in for the alarm going off.
        alarm.operation!!.send()
        val run = await { Rt.db.runs(flowId = "sched").firstOrNull() }
        assertEquals(RunStatus.OK, run.status)
        // The remembered value is event.scheduled_epoch, in whole seconds: at = 90_500 ms gives
        // "90". It is stored under "mem." plus the name.
        assertEquals("${at / 1000}", Rt.db.memory()["mem.fired"])
    }

    @Test
    fun sensitiveStepWaitsForApproval() {
        Rt.save(flow("ask", Trigger("flow", "manual"), ActionStep("i", provider = "app", action = "send_intent",
            args = mapOf("action" to "test.PING", "package" to app.packageName, "kind" to "broadcast")), ask = true))
        // Dispatched in Rt.scope rather than runBlocking, because the run waits for approval and
        // the test thread must stay free to tap the card.
        val runs = Rt.scope.async { Rt.engine.dispatch(TriggerEvent("flow", "manual", targetFlowId = "ask")) }
        val card = await { shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.firstOrNull { it.channelId == Notifier.CH_APPROVE } }
        // Before approval, the send_intent step must not have broadcast anything.
        assertTrue(shadowOf(app).broadcastIntents.none { it.action == "test.PING" })
        card.actions[0].actionIntent.send() // Approve
        // Waits until the deferred completes, then awaits it only to read the result. There is
        // exactly one run, and its status is OK.
        assertEquals(RunStatus.OK, await { runs.takeIf { it.isCompleted } }.let { runBlocking { it.await() } }.single().status)
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == "test.PING" })
    }

    @Test
    fun deviceBroadcastsReachTheFlowsTheyMatch() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val log = ActionStep("l", provider = "flow", action = "log")
        Rt.save(flow("changed", Trigger("device", "battery_changed"), log))
        // The low trigger's "below" is 15, so level 14 can fire it and 16 cannot.
        Rt.save(flow("low", Trigger("device", "battery_low", params = mapOf("below" to "15")), log))
        Rt.save(flow("car", Trigger("device", "bluetooth_connected", params = mapOf("name" to "car")), log))
        // The service is created and started before any broadcast is sent.
        Robolectric.buildService(ListenerService::class.java).create().startCommand(0, 1)
        // A scale of 100 makes the level a percentage. A plugged value of 0 means on battery, and
        // 2 is BatteryManager.BATTERY_PLUGGED_USB.
        fun battery(level: Int, plugged: Int) = app.sendBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, plugged))
        fun connected(name: String) = app.sendBroadcast(Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE,
            ShadowBluetoothDevice.newInstance("00:11:22:33:44:55").also { shadowOf(it).setName(name) }))
        // The first broadcast only tells the level; plugging in at the same level is a change; no "low" while charging.
        battery(16, 0); battery(16, 2); battery(14, 2); battery(16, 0); battery(14, 0)
        // Trace: the first battery send only sets the level. Sends 2 to 5 each count as a change,
        // giving changed = 4. Only the last send, 14 while unplugged, is low, giving low = 1. Of
        // the two devices, only "My Car" should fire the flow whose name param is "car".
        connected("Headphones"); connected("My Car")
        val runs = { id: String -> Rt.db.runs(flowId = id).size }
        // Waits until all three counts are reached together.
        await { (runs("changed") == 4 && runs("low") == 1 && runs("car") == 1).takeIf { it } }
        // One more idle lets any extra run be recorded, so the exact counts below would catch
        // over-firing.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(4, 1, 1), listOf("changed", "low", "car").map(runs))
    }

    @Test
    fun savedFlowIsFiredByAnotherAppWithItsToken() {
        // saveEdited returns the saved flow. Its id is used below, and a token for that id must
        // exist afterwards.
        val f = Rt.saveEdited(flow("ext", Trigger("external", "fire"), ActionStep("l", provider = "flow", action = "log")))
        fun fire(token: String) = app.sendBroadcast(Intent(EventReceiver.ACTION_FIRE).setPackage(app.packageName)
            .putExtra("flow", f.id).putExtra("token", token))
        // The wrong token is sent first, so only the second send should start a run.
        fire("wrong"); fire(Rt.secrets.flowToken(f.id)!!)
        assertEquals(RunStatus.OK, await { Rt.db.runs(flowId = f.id).firstOrNull() }.status)
        // Idling again means a run started by the wrong-token send would show up in the count of
        // 1.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, Rt.db.runs(flowId = f.id).size)
    }

    @Test
    fun dryRunsAreHeldToTheAllowlists() {
        // DRY mode is set with copy on the value passed to save. The URL's host is one the
        // allowlist is expected to refuse, so even a dry run ends BLOCKED.
        Rt.save(flow("dry", Trigger("flow", "manual"), ActionStep("p", provider = "http", action = "post",
            args = mapOf("url" to "https://elsewhere.example/x"))).copy(mode = RunMode.DRY))
        val run = runBlocking { Rt.engine.dispatch(TriggerEvent("flow", "manual", targetFlowId = "dry")) }.single()
        assertEquals(RunStatus.BLOCKED, run.status)
    }

    @Test
    fun killSwitchActionStopsTheEngine() {
        Rt.save(flow("kill", Trigger("flow", "manual"), ActionStep("l", provider = "flow", action = "log")))
        // The kill action's PendingIntent is sent as if it were tapped from a notification.
        Notifier.killAction(app).actionIntent.send()
        // Waits until the config shows the switch on; dispatching earlier could race the receiver.
        await { Rt.config.killSwitch.takeIf { it } }
        val run = runBlocking { Rt.engine.dispatch(TriggerEvent("flow", "manual", targetFlowId = "kill")) }.single()
        assertEquals(RunStatus.BLOCKED, run.status)
    }

    @Test
    fun forgetRemovesWhatRememberKept() {
        val note = mapOf("name" to "my-note", "value" to "x")
        // Appends a forget step with the same args after the remember step, so both run in order
        // in one dispatch.
        Rt.save(flow("mem", Trigger("flow", "manual"), ActionStep("r", provider = "flow", action = "remember", args = note))
            .let { it.copy(steps = it.steps + ActionStep("f", provider = "flow", action = "forget", args = note)) })
        val run = runBlocking { Rt.engine.dispatch(TriggerEvent("flow", "manual", targetFlowId = "mem")) }.single()
        // The run must be OK, and nothing may be left under "mem.mynote" afterwards.
        assertEquals(listOf(RunStatus.OK, null), listOf(run.status, Rt.db.memory()["mem.mynote"]))
    }

    @Test
    fun flowFailingInARowIsPausedWithItsDedupeKept() {
        val config = Rt.config
        // A failure threshold of 1 trips the circuit breaker on the first failed run.
        Rt.setConfig(config.copy(circuitBreakerFailures = 1))
        // The step's action is "none", which this test expects to fail. The dedupe settings are
        // there to show they survive the pause.
        Rt.save(flow("bad", Trigger("flow", "manual"), ActionStep("x", provider = "flow", action = "none"))
            .copy(dedupeKey = "{{event.id}}", dedupeWindowMs = 60_000))
        runBlocking { Rt.engine.dispatch(TriggerEvent("flow", "manual", targetFlowId = "bad")) }
        // Restores the previous threshold once the failing run has finished.
        Rt.setConfig(config)
        val saved = Rt.db.flow("bad")!!
        // Once tripped, the stored flow is disabled and switched to DRY, and its dedupe key is
        // unchanged.
        assertEquals(listOf(false, RunMode.DRY, "{{event.id}}"), listOf(saved.enabled, saved.mode, saved.dedupeKey))
    }

    @Test
    fun backupIsNotedOnlyOnceWritten() {
        val uri = Uri.parse("content://backups/flows.json")
        // Every byte write throws, so the backup fails on its first write.
        shadowOf(app.contentResolver).registerOutputStream(uri, object : OutputStream() {
            override fun write(b: Int) = throw IOException("Disk full")
        })
        val before = BackupExport.lastNote()
        assertTrue(runCatching { BackupExport.write(app, uri) }.isFailure)
        // A failed write must leave the last-backup note as it was.
        assertEquals(before, BackupExport.lastNote())
        val file = ByteArrayOutputStream()
        // Registering a new stream for the same URI replaces the failing one.
        shadowOf(app.contentResolver).registerOutputStream(uri, file)
        val b = BackupExport.write(app, uri)
        // The returned text is exactly what reached the stream, and the note ends with the flow
        // and run counts from the same result.
        assertEquals(b.text, file.toString("UTF-8"))
        assertTrue(BackupExport.lastNote()!!.endsWith("${b.flows} flows, ${b.runs} runs"))
    }
}
