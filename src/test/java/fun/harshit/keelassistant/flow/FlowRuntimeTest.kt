package `fun`.harshit.keelassistant.flow

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.os.Looper
import `fun`.harshit.keelassistant.flow.engine.ActionStep
import `fun`.harshit.keelassistant.flow.engine.Flow
import `fun`.harshit.keelassistant.flow.engine.RunMode
import `fun`.harshit.keelassistant.flow.engine.RunStatus
import `fun`.harshit.keelassistant.flow.engine.Schedule
import `fun`.harshit.keelassistant.flow.engine.Trigger
import `fun`.harshit.keelassistant.flow.engine.TriggerEvent
import `fun`.harshit.keelassistant.flow.runtime.Notifier
import `fun`.harshit.keelassistant.flow.runtime.Rt
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The flow runtime as the app starts it: alarms, approvals and the kill switch reach the engine.
 * Kept out of src/test/java until MainActivity is in the build (Notifier, and so Rt, needs it);
 * it passes once MainActivity compiles.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FlowRuntimeTest {
    private lateinit var app: Application

    @Before
    fun start() {
        app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        Rt.init(app)
        Rt.setEngine(true)
        Rt.setKillSwitch(false)
    }

    private fun <T : Any> await(what: () -> T?): T {
        repeat(500) { shadowOf(Looper.getMainLooper()).idle(); what()?.let { return it }; Thread.sleep(10) }
        throw AssertionError("timed out")
    }

    private fun flow(id: String, trigger: Trigger, step: ActionStep, ask: Boolean = false) =
        Flow(id, id, enabled = true, mode = RunMode.LIVE, triggers = listOf(trigger), steps = listOf(step), approvePerRun = ask)

    @Test
    fun scheduledFlowRunsWhenItsAlarmFires() {
        val at = System.currentTimeMillis() + 60_000
        Rt.save(flow("sched", Trigger("time", "schedule", schedule = Schedule.Once(at)),
            ActionStep("s", provider = "flow", action = "remember", args = mapOf("name" to "fired", "value" to "{{event.scheduled_epoch}}"))))
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm()!!
        assertEquals(at, alarm.triggerAtMs)
        alarm.operation!!.send()
        val run = await { Rt.db.runs(flowId = "sched").firstOrNull() }
        assertEquals(RunStatus.OK, run.status)
        assertEquals("${at / 1000}", Rt.db.memory()["mem.fired"])
    }

    @Test
    fun sensitiveStepWaitsForApproval() {
        Rt.save(flow("ask", Trigger("flow", "manual"), ActionStep("i", provider = "app", action = "send_intent",
            args = mapOf("action" to "test.PING", "package" to app.packageName, "kind" to "broadcast")), ask = true))
        val runs = Rt.scope.async { Rt.engine.dispatch(TriggerEvent("flow", "manual", targetFlowId = "ask")) }
        val card = await { shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.firstOrNull { it.channelId == Notifier.CH_APPROVE } }
        assertTrue(shadowOf(app).broadcastIntents.none { it.action == "test.PING" })
        card.actions[0].actionIntent.send() // Approve
        assertEquals(RunStatus.OK, await { runs.takeIf { it.isCompleted } }.let { runBlocking { it.await() } }.single().status)
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == "test.PING" })
    }

    @Test
    fun killSwitchActionStopsTheEngine() {
        Rt.save(flow("kill", Trigger("flow", "manual"), ActionStep("l", provider = "flow", action = "log")))
        Notifier.killAction(app).actionIntent.send()
        await { Rt.config.killSwitch.takeIf { it } }
        val run = runBlocking { Rt.engine.dispatch(TriggerEvent("flow", "manual", targetFlowId = "kill")) }.single()
        assertEquals(RunStatus.BLOCKED, run.status)
    }
}
