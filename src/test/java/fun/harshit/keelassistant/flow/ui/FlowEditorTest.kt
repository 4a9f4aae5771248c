/*
 * A Compose UI test that builds a flow only by tapping through FlowsScreen. It opens a new flow,
 * renames it, and adds a weekly schedule trigger, an external trigger, a condition, a Set variable
 * step and a Stop step. It then saves the flow, starts a dry test run, and goes back to the board
 * and its Runs tab. Finally it checks the stored flow's triggers, guard and steps, and that the
 * recorded last run belongs to it.
 */
package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import app.ui.AppTheme
import `fun`.harshit.keelassistant.flow.engine.Condition
import `fun`.harshit.keelassistant.flow.engine.Schedule
import `fun`.harshit.keelassistant.flow.runtime.Rt
import `fun`.harshit.keelassistant.ui.FlowsScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A new flow gets a weekly trigger, a condition and two steps in the editor, is saved and test-run. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FlowEditorTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Scrolls to the node when it is in a scrolling list; runCatching ignores the scroll failure
     * for nodes outside one.
     */
    private fun tap(text: String) {
        // Dialog buttons sit outside any scrolling list.
        compose.onNodeWithText(text).apply { runCatching { performScrollTo() } }.performClick()
        // Idles after every tap so the next lookup sees the recomposed screen.
        compose.waitForIdle()
    }

    @Test
    fun newFlowIsBuiltSavedAndTestRun() {
        Rt.init(ApplicationProvider.getApplicationContext())
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent { AppTheme { FlowsScreen(0, {}) } }
        // Waits up to 10 s for the board to load before scrolling.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("Templates")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("New flow"))
        tap("New flow")
        // The name field starts with the text "New flow". Requiring a text action keeps the match
        // off the button with the same label.
        compose.onNode(hasSetTextAction() and hasText("New flow")).performTextReplacement("Water plants")
        // Tap order matters: each label only appears after the previous tap opens its menu or
        // dialog.
        tap("Add trigger"); tap("On a schedule"); tap("Weekly"); tap("Add")
        tap("Add trigger"); tap("Fired from outside")
        tap("Add condition")
        // Fills the condition's value with a template. Later the test only checks that the guard
        // is a Cmp.
        compose.onNode(hasSetTextAction() and hasText("Value (template)")).performTextReplacement("{{now.date}}")
        tap("Add")
        tap("Add step"); tap("Set variable"); tap("Done")
        tap("Add step"); tap("Stop"); tap("Done")
        tap("Save")
        // Saved, the flow has its secret token, and the editor tells how to fire it.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Fire it with the broadcast", substring = true))
        tap("Test run (dry-run)")
        // Waits until the dry run is recorded before closing its dialog.
        compose.waitUntil(10_000) { Rt.db.lastRuns().isNotEmpty() }
        tap("Close")
        compose.onNodeWithContentDescription("Back").performScrollTo().performClick()
        // The board lists the flow, and its Runs tab the test run.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Water plants", substring = true))
        // The board row must describe the weekly trigger, starting "On a schedule: days".
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("On a schedule: days", substring = true))
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Runs"))
        compose.onAllNodesWithText("Runs").onFirst().performClick()
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Water plants"))
        val flow = Rt.flows().single()
        // Triggers keep the order in which they were added.
        assertEquals(listOf("time", "external"), flow.triggers.map { it.provider })
        assertTrue(flow.triggers.first().schedule is Schedule.Weekly)
        assertTrue(flow.guard is Condition.Cmp)
        assertEquals(2, flow.steps.size)
        // lastRuns is keyed by flow id, and the only key is the new flow's.
        assertEquals(flow.id, Rt.db.lastRuns().keys.single())
    }
}
