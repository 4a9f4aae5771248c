package `fun`.harshit.keelassistant.ui

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import app.ui.AppTheme
import `fun`.harshit.keelassistant.AssistantEnv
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

/** The Inbox answers a proposal, undoes it, and each next load shows where it went. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "w400dp-h3000dp")
class InboxScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val stub = StubServer.start().also { System.setProperty("keel.backend", it.url) }

    @After fun stop() = stub.stop()

    private fun count(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().size
    private fun tapWhen(text: String, check: () -> Boolean) {
        rule.waitUntil(20_000, check)
        rule.onAllNodesWithText(text)[0].performClick()
    }

    @Test
    fun answeredProposalMovesAndUndoBringsItBack() {
        Robolectric.setupContentProvider(LauncherIdentityProvider::class.java, "com.example.studylauncher.identity")
        AssistantEnv.init(RuntimeEnvironment.getApplication())
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent { AppTheme { InboxScreen(0) } }
        // "Do it" moves the dinner proposal to the executed rows (two Undo buttons, its own first).
        tapWhen("Do it") { count("Keep open") == 1 && count("Undo") == 1 }
        tapWhen("Undo") { count("Keep open") == 0 && count("Undo") == 2 }
        // Undone, it is pending again; "Keep open" lists it among the drafted, undoable too.
        tapWhen("Keep open") { count("Keep open") == 1 && count("Undo") == 1 }
        rule.waitUntil(20_000) { count("Keep open") == 0 && count("Undo") == 2 }
    }
}
