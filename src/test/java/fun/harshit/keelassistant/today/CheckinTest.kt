/*
 * Robolectric tests for the daily check-in, run against a StubServer. The first test sends the
 * fire broadcast for the morning kind and waits for the notification. It checks the notification's
 * text and Done action, taps Done, and polls the server until task t1 is done. The second opens
 * the Today tab's check-in settings, switches the morning check-in on, and checks that an alarm
 * was scheduled. until pumps the main looper and fails after 15 s.
 */
package `fun`.harshit.keelassistant.today

import android.Manifest
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import app.ui.AppTheme
import `fun`.harshit.keelassistant.AssistantEnv
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.LauncherIdentityProvider
import stubs.StubServer

/** The daily check-in: its setting arms the alarm, the alarm's broadcast posts the notification, and its Done button marks the top task done. */
@RunWith(RobolectricTestRunner::class)
class CheckinTest {
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * Started at construction, so the backend property is set before AssistantEnv.init reads it in
     * each test.
     */
    private val stub = StubServer.start().also { System.setProperty("keel.backend", it.url) }

    @After fun stop() = stub.stop()

    /**
     * Idles the main looper and sleeps 50 ms between checks. The assertTrue fails once 15 s have
     * passed without the condition holding.
     */
    private fun until(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!what()) {
            assertTrue(System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    @Test
    fun alarmPostsCheckinAndDoneActsOnTopTask() {
        Robolectric.setupContentProvider(LauncherIdentityProvider::class.java, "com.example.studylauncher.identity")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        AssistantEnv.init(app)
        // Set directly, so the fire broadcast finds the morning check-in switched on.
        TodayPrefs.morningOn = true
        // The explicit package makes the intent reach this app's receiver; "kind" picks the
        // morning check-in.
        app.sendBroadcast(Intent("fun.harshit.keelassistant.today.FIRE").setPackage(app.packageName).putExtra("kind", "morning"))
        val nm = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        until { nm.allNotifications.isNotEmpty() }
        val n = nm.allNotifications.single()
        // "android.text" is the Notification.EXTRA_TEXT key. The text must name the stub's top
        // task.
        assertTrue(n.extras.getCharSequence("android.text").toString().contains("Reply to Priya about Friday"))
        assertEquals("Done", n.actions[0].title)
        n.actions[0].actionIntent.send()
        // Both must hold: the notification has been cleared, and the server reports t1 as done.
        until { nm.allNotifications.isEmpty() && state("t1") == "done" }
    }

    @Test
    fun checkinSettingsArmTheMorningAlarm() {
        Robolectric.setupContentProvider(LauncherIdentityProvider::class.java, "com.example.studylauncher.identity")
        val app = RuntimeEnvironment.getApplication()
        AssistantEnv.init(app)
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent { AppTheme { TodayTab(0) {} } }
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Check-in settings").fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithContentDescription("Check-in settings")[0].performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Morning check-in", useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
        // The switch on the row labelled "Morning check-in".
        val labels = compose.onAllNodesWithText("Morning check-in", useUnmergedTree = true).fetchSemanticsNodes().map { it.boundsInRoot }
        val switches = compose.onAllNodes(isToggleable(), true)
        // Picks the first unmerged switch whose vertical span overlaps any of the matched labels.
        switches[switches.fetchSemanticsNodes().indexOfFirst { s -> labels.any { s.boundsInRoot.top < it.bottom && s.boundsInRoot.bottom > it.top } }].performClick()
        compose.waitForIdle()
        val am = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        // Both the stored preference and a scheduled alarm must follow the switch.
        assertTrue(TodayPrefs.morningOn && am.scheduledAlarms.isNotEmpty())
    }

    /**
     * Fetches every task with state=all, so done tasks are included, using the stub's bearer
     * token. It returns the state of the task with the given id and throws if no such task exists.
     */
    private fun state(id: String): String = Json.parseToJsonElement(OkHttpClient().newCall(
        Request.Builder().url(stub.url + "/actions/assistant/tasks?state=all").header("Authorization", "Bearer ${StubServer.TOKEN}").build(),
    ).execute().use { it.body!!.string() }).jsonObject["tasks"]!!.jsonArray.map { it.jsonObject }
        .first { it["id"]!!.jsonPrimitive.content == id }["state"]!!.jsonPrimitive.content
}
