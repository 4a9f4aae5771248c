/*
 * Opens RunsScreen over the server and content providers ScreenTest sets up, taps the first node
 * reading Briefing, and needs the row with Read 31 events to vanish before it opens a briefing run
 * and waits for Finished.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The run log: the list, narrowed by a kind chip, and one run's detail. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RunsScreenTest : ScreenTest() {
    @Test
    fun kindFilterNarrowsTheListAndARunOpens() {
        show { RunsScreen(0) }
        // The list has loaded once this text shows.
        waitFor("Read 31 events")
        compose.onAllNodes(hasText("Briefing")).onFirst().performClick()
        waitFor("Read 31 events", present = false)
        compose.onNodeWithText("Morning briefing ready").performClick()
        waitFor("Finished")
    }
}
