package `fun`.harshit.keelassistant.ui

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The Inbox answers a proposal, undoes it, and each next load shows where it went. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "w400dp-h3000dp")
class InboxScreenTest : ScreenTest() {
    private fun count(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().size
    private fun tapWhen(text: String, check: () -> Boolean) {
        compose.waitUntil(20_000, check)
        compose.onAllNodesWithText(text)[0].performClick()
    }

    @Test
    fun answeredProposalMovesAndUndoBringsItBack() {
        show { InboxScreen(0) }
        // "Do it" moves the dinner proposal to the executed rows (two Undo buttons, its own first).
        tapWhen("Do it") { count("Keep open") == 1 && count("Undo") == 1 }
        tapWhen("Undo") { count("Keep open") == 0 && count("Undo") == 2 }
        // Undone, it is pending again; "Keep open" lists it among the drafted, undoable too.
        tapWhen("Keep open") { count("Keep open") == 1 && count("Undo") == 1 }
        compose.waitUntil(20_000) { count("Keep open") == 0 && count("Undo") == 2 }
    }
}
