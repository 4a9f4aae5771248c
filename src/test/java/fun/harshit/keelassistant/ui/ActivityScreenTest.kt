package `fun`.harshit.keelassistant.ui

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import app.ui.AppTheme
import `fun`.harshit.keelassistant.AssistantEnv
import `fun`.harshit.keelassistant.data.TimeFmt
import okhttp3.OkHttpClient
import okhttp3.Request
import java.time.Instant
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.LauncherIdentityProvider
import stubs.StubServer

/** The Activity page: counts, the feed by day, Undo of an entry, and the ask-the-agent switch. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "w400dp-h3000dp")
class ActivityScreenTest {
    // Loads resume on the main thread, as in the app; the default test dispatcher resumes them on the
    // IO thread, where a write can land while a list item is being composed and be missed.
    @get:Rule val rule = createEmptyComposeRule(StandardTestDispatcher())
    private val stub = StubServer.start().also { System.setProperty("keel.backend", it.url) }

    @After fun stop() = stub.stop()

    private fun tap(text: String) = tap(hasText(text))
    // The switch sits inside its card's merged node, so it is looked up unmerged.
    private fun tap(node: SemanticsMatcher, unmerged: Boolean = false) {
        rule.waitUntil(20_000) { rule.onAllNodes(node, unmerged).fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodes(node, unmerged)[0].performClick()
    }

    @Test
    fun undoAndAskTheAgentReachTheNextLoad() {
        Robolectric.setupContentProvider(LauncherIdentityProvider::class.java, "com.example.studylauncher.identity")
        AssistantEnv.init(RuntimeEnvironment.getApplication())
        AssistantEnv.resolveToken()
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent { AppTheme { ActivityScreen(0) } }
        tap("Approval counts")
        rule.waitUntil(20_000) { rule.onAllNodes(hasText("Executed: 1", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        // The feed's one entry sits under its day's heading.
        rule.onAllNodesWithText(TimeFmt.dayHeading(Instant.parse("2026-12-15T12:00:10Z").toEpochMilli()))[0].assertExists()
        tap("Undo")
        // The undone reminder leaves the feed: the next load is empty.
        tap("Nothing to report")
        tap(isToggleable(), unmerged = true)
        tap("Turn on")
        // The server has it, and once the write is done the switch shows the reloaded setting.
        val get = Request.Builder().url(stub.url + "/actions/people/ask_agent").header("Authorization", "Bearer ${StubServer.TOKEN}").build()
        rule.waitUntil(20_000) { OkHttpClient().newCall(get).execute().use { it.body!!.string() }.contains("\"enabled\":true") }
        rule.waitUntil(20_000) { runCatching { rule.onNode(isToggleable(), true).assertIsOn() }.isSuccess }
    }
}
