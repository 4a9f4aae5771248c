package `fun`.harshit.keelassistant.ui

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import `fun`.harshit.keelassistant.MainActivity
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.LauncherIdentityProvider
import stubs.StubServer

/** From the start, each route in [Route] opens its page from More's pages tile, and Back returns to the board. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class MoreRoutesTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val stub = StubServer.start().also { System.setProperty("keel.backend", it.url) }

    @After fun stop() = stub.stop()

    private val board = hasContentDescription("All pages")

    private fun shown(m: SemanticsMatcher) = rule.onAllNodes(m, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()

    private fun tap(m: SemanticsMatcher) {
        rule.waitUntil(10_000) { shown(m) }
        rule.onAllNodes(m, useUnmergedTree = true).onFirst().performClick()
    }

    /** Clicks the pages tile's row [label]; by its click action, as rows past the tile's height are clipped. */
    private fun open(label: String) {
        val row = hasText(label) and hasClickAction() and hasAnyAncestor(board)
        rule.waitUntil(10_000) { rule.onAllNodes(row).fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodes(row).onFirst().performSemanticsAction(SemanticsActions.OnClick)
    }

    @Test
    fun everyRouteOpensFromMore() {
        Robolectric.setupContentProvider(LauncherIdentityProvider::class.java, "com.example.studylauncher.identity")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        tap(hasText("More") and hasAnyAncestor(isSelectable()))
        // The pages tile's label for each route, then the title its page shows.
        val pages = listOf(
            Route.INBOX to "Inbox", Route.ROUTINES to "Routines", Route.FLOWS to "Flows", Route.RUNS to "Runs",
            Route.ACTIVITY to "Activity", Route.REMINDERS to "Reminders", Route.CONNECTORS to "Connect",
            Route.APPS to "Apps", Route.SERVER to "Server", Route.SETTINGS to "Settings",
        )
        val titles = mapOf(Route.ROUTINES to "Automations", Route.CONNECTORS to "Connectors", Route.FLOWS to "Take over")
        for ((route, label) in pages) {
            open(label)
            // On a narrow screen the page takes the board's place.
            rule.waitUntil(10_000) { shown(hasText(titles[route] ?: label)) && !shown(board) }
            rule.runOnUiThread { activity.onBackPressedDispatcher.onBackPressed() }
            rule.waitUntil(10_000) { shown(board) }
        }
    }
}
