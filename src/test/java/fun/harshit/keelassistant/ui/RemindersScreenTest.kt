/*
 * Shows RemindersScreen on the stub and waits for the list, then opens one reminder. It replaces
 * the reminder's title and its Time (24 h) field and saves. It then waits until the reloaded list
 * shows the new title, with 07:15 somewhere in a text.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The Reminders page lists the stand-in's reminders, and an edit of title and time is saved. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RemindersScreenTest : ScreenTest() {
    @Test
    fun editedTitleAndTimeAreSaved() {
        show { RemindersScreen(0) }
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("Call the bank")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Water the plants").performClick()
        // The editable field and the list row both carry the same title, so the set-text action
        // tells them apart.
        compose.onNode(hasSetTextAction() and hasText("Water the plants")).performTextReplacement("Water the ferns")
        compose.onNode(hasSetTextAction() and hasText("Time (24 h)")).performTextReplacement("07:15")
        compose.onNodeWithText("Save").performClick()
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("Water the ferns")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasText("07:15", substring = true)).assertExists()
    }
}
