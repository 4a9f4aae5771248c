/*
 * Starts a StubServer and sets its URL as keel.backend while the instance is built, then registers
 * the identity provider and initialises AssistantEnv before each test. One test opens More in
 * AssistantHome and follows the proposals tile into the inbox. The other turns off the network and
 * stops the stub, queues one write through Writes.send, and waits for HomeScreen's offline banner
 * to count it.
 */
package `fun`.harshit.keelassistant.ui

import android.net.ConnectivityManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import app.ui.AppTheme
import `fun`.harshit.keelassistant.AssistantEnv
import `fun`.harshit.keelassistant.data.Writes
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.LauncherIdentityProvider
import stubs.StubServer

/** The More board: tiles show the stand-in's data and open their pages; offline, the banner counts queued writes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "w400dp-h3000dp")
class HomeScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val stub = StubServer.start().also { System.setProperty("keel.backend", it.url) }

    @Before fun signIn() {
        Robolectric.setupContentProvider(LauncherIdentityProvider::class.java, "com.example.studylauncher.identity")
        AssistantEnv.init(RuntimeEnvironment.getApplication())
    }

    @After fun stop() = stub.stop()

    private fun show(content: @Composable () -> Unit) =
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent { AppTheme(content) }

    private fun until(check: () -> Boolean) = rule.waitUntil(20_000, check)

    @Test
    fun tileShowsProposalsAndOpensTheInbox() {
        show { AssistantHome() }
        until { rule.onAllNodesWithText("More").fetchSemanticsNodes().isNotEmpty() }
        // "More" can match more than one node; the first one is clicked.
        rule.onAllNodesWithText("More")[0].performClick()
        val tile = { rule.onAllNodesWithContentDescription("Proposals: 2 waiting for you") }
        until { tile().fetchSemanticsNodes().isNotEmpty() }
        tile()[0].performClick()
        until { rule.onAllNodesWithText("Add 'Dinner with Sam' on Friday").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun offlineBannerCountsQueuedWrites() {
        // Both the reported network and the server are down, so the write below cannot go out and
        // stays queued.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)).setDefaultNetworkActive(false)
        stub.stop()
        runBlocking { Writes.send("answer", "POST", "/actions/assistant/answer", JsonObject(emptyMap())) }
        show { HomeScreen(0, 2, {}, {}) }
        // The expected count of 1 is the single write queued above.
        until { rule.onAllNodesWithText("Offline. 1 waiting to send.").fetchSemanticsNodes().isNotEmpty() }
    }
}
