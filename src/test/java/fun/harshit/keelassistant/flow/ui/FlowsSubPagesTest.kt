/*
 * Compose UI tests for FlowsScreen. One test opens each tile under "More about flows", checks a
 * phrase on the page it reaches and presses Back; for two tiles it first opens a page one level
 * deeper. The other test saves a flow with no trigger and checks that the board refuses to switch
 * it on. Both call Rt.init and then set the screen as content.
 */
package `fun`.harshit.keelassistant.flow.ui

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ApplicationProvider
import app.ui.AppTheme
import `fun`.harshit.keelassistant.flow.engine.Flow
import `fun`.harshit.keelassistant.flow.runtime.Rt
import `fun`.harshit.keelassistant.ui.FlowsScreen
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Every sub-page in the Flows board's "More about flows" opens from FlowsScreen, and Back returns to the board; the board refuses to switch on a flow that fails its checks. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "w411dp-h3000dp")
class FlowsSubPagesTest {
    @get:Rule val compose = createEmptyComposeRule()

    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    private fun tap(text: String) {
        compose.waitUntil(10_000) { shown(text) }
        compose.onAllNodesWithText(text, substring = true).onFirst().performClick()
    }

    @Test
    fun eachSubPageOpensAndGoesBack() {
        Rt.init(ApplicationProvider.getApplicationContext())
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { AppTheme { FlowsScreen(0, {}) } }
        // Pairs each tile's label with a phrase that only its page shows. The browser tile's label
        // and phrase are the same text.
        val pages = listOf(
            "Take over from Keel Flow" to "Recently deleted", "Templates" to "Each template creates",
            "Providers" to "Providers are connected", "Browser agent" to "Browser agent",
            "Server and Python" to "Server events", "Safety limits" to "Rules run before every real action",
            "Import and export" to "Exports never contain tokens",
        )
        for ((tile, page) in pages) {
            // Each pass starts by waiting for the board and scrolling to the section, since the
            // previous pass ended with Back.
            compose.waitUntil(10_000) { shown("Templates") }
            compose.onNode(hasScrollAction()).performScrollToNode(hasText("More about flows"))
            tap(tile)
            // The section heading disappearing shows that the page replaced the board, not just
            // that the phrase is visible.
            compose.waitUntil(10_000) { shown(page) && !shown("More about flows") }
            // The takeover page leads on to the trash, the server page to the Python triggers page.
            val next = mapOf("Take over from Keel Flow" to ("Recently deleted flows" to "Nothing deleted"),
                "Server and Python" to ("Python triggers" to "You write the check"))[tile]
            if (next != null) {
                tap(next.first)
                compose.waitUntil(10_000) { shown(next.second) }
            }
            // A single Back is pressed even after a deeper page; the next pass then waits for
            // "Templates" on the board.
            compose.runOnUiThread { activity.onBackPressedDispatcher.onBackPressed() }
        }
    }

    @Test
    fun flowFailingValidationIsNotSwitchedOn() {
        Rt.init(ApplicationProvider.getApplicationContext())
        // A Flow built from defaults has no trigger, so it fails validation.
        Rt.save(Flow(id = "no-trigger", name = "Water plants", createdAt = 1L))
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent { AppTheme { FlowsScreen(0, {}) } }
        compose.waitUntil(10_000) { shown("Water plants") }
        // The only saved flow gives the first toggle, which is its switch.
        compose.onAllNodes(isToggleable())[0].performClick()
        // The board refuses with the flow's problems, and the flow stays off.
        compose.waitUntil(10_000) { shown("Water plants: it has no trigger") }
        // The stored flow is still disabled after the refusal.
        assertFalse(Rt.db.flow("no-trigger")!!.enabled)
    }
}
