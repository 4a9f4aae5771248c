package `fun`.harshit.keelassistant.ui

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import `fun`.harshit.keelassistant.data.TimeFmt
import okhttp3.OkHttpClient
import okhttp3.Request
import java.time.Instant
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.StubServer

/** The Activity page: counts, the feed by day, Undo of an entry, and the ask-the-agent switch. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "w400dp-h3000dp")
// Loads resume on the test thread, as in the app on the main thread; the default test dispatcher
// resumes them on the IO thread, where a write can land while a list item is being composed and be missed.
class ActivityScreenTest : ScreenTest(StandardTestDispatcher()) {
    private fun tap(text: String) = tap(hasText(text))
    // The switch sits inside its card's merged node, so it is looked up unmerged.
    private fun tap(node: SemanticsMatcher, unmerged: Boolean = false) {
        compose.waitUntil(20_000) { compose.onAllNodes(node, unmerged).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(node, unmerged)[0].performClick()
    }

    @Test
    fun undoAndAskTheAgentReachTheNextLoad() {
        show { ActivityScreen(0) }
        tap("Approval counts")
        waitFor("Executed: 1")
        // The feed's one entry sits under its day's heading.
        compose.onAllNodesWithText(TimeFmt.dayHeading(Instant.parse("2026-12-15T12:00:10Z").toEpochMilli()))[0].assertExists()
        tap("Undo")
        // The undone reminder leaves the feed: the next load is empty.
        tap("Nothing to report")
        tap(isToggleable(), unmerged = true)
        tap("Turn on")
        // The server has it, and once the write is done the switch shows the reloaded setting.
        val get = Request.Builder().url(stub.url + "/actions/people/ask_agent").header("Authorization", "Bearer ${StubServer.TOKEN}").build()
        compose.waitUntil(20_000) { OkHttpClient().newCall(get).execute().use { it.body!!.string() }.contains("\"enabled\":true") }
        compose.waitUntil(20_000) { runCatching { compose.onNode(isToggleable(), true).assertIsOn() }.isSuccess }
    }
}
