/*
 * Runs RoutinesScreen on the stub through ScreenTest's show and waitFor. The local show waits for
 * the first routine, so each test starts on a loaded list. Edits fill fields matched by label and
 * set-text action, and save waits until no editable field is left. The width test sizes the pane
 * through Compose state, so it narrows without building the screen again. The last test plays the
 * briefing through Robolectric's TextToSpeech and notification shadows.
 */
package `fun`.harshit.keelassistant.ui

import android.app.NotificationManager
import android.os.Looper
import android.speech.tts.TextToSpeech
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowTextToSpeech

/** Routines: add, edit, remove, today's briefing and its rewrite, a prompt test, list and detail by width; the briefing played aloud. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RoutinesScreenTest : ScreenTest() {
    private fun show() {
        show { RoutinesScreen(0) }
        waitFor("Morning briefing")
    }

    private fun save() {
        // performScrollTo brings Save into view first, since it can sit below the fields.
        compose.onNodeWithText("Save").performScrollTo().performClick()
        // Once no node with a set-text action is left, the editor has closed.
        compose.waitUntil(20_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isEmpty() }
    }

    private fun field(label: String, text: String) =
        compose.onNode(hasSetTextAction() and hasText(label)).performTextReplacement(text)

    @Test
    fun addedRoutineIsListed() {
        show()
        compose.onNodeWithText("Add a routine").performClick()
        field("Name", "Evening wrap")
        field("What Keel should tell you", "Tomorrow's first meeting")
        save()
        waitFor("Evening wrap")
    }

    @Test
    fun editedNameIsSaved() {
        show()
        compose.onAllNodes(hasText("Edit")).onFirst().performClick()
        field("Name", "Morning news")
        save()
        waitFor("Morning news")
    }

    @Test
    fun removedRoutineLeavesTheList() {
        show()
        compose.onNodeWithText("Weekly review").performClick()
        compose.onNodeWithText("Remove").performClick()
        // The first Remove tap brings up a second Remove; onLast taps that one.
        compose.onAllNodes(hasText("Remove")).onLast().performClick()
        // Waiting first for a routine that remains shows the list has loaded again before the
        // removed one is checked to be absent.
        waitFor("Morning briefing")
        waitFor("Weekly review", present = false)
    }

    @Test
    fun briefingIsWrittenAgain() {
        show()
        compose.onNodeWithText("Morning briefing").performClick()
        waitFor("Good morning. Two tasks are open")
        compose.onNodeWithText("Write it again now").performClick()
        waitFor("Good day.")
    }

    @Test
    fun promptTestIsPolledToItsScript() {
        show()
        compose.onAllNodes(hasText("Edit")).onFirst().performClick()
        compose.onNodeWithText("Test this prompt now").performScrollTo().performClick()
        waitFor("The script")
        waitFor("(stand-in, no model): Weather, calendar and top tasks")
    }

    @Test
    @Config(qualifiers = "w800dp")
    fun listAndDetailSideBySideByTheWidthGiven() {
        // The width is held in Compose state, so changing it recomposes the Box at the new width
        // inside the same screen.
        var width by mutableStateOf(650.dp)
        show { Box(Modifier.width(width)) { RoutinesScreen(0) } }
        waitFor("Morning briefing")
        compose.onNodeWithText("Morning briefing").performClick()
        waitFor("Good morning. Two tasks are open")
        waitFor("Add a routine")
        // In a 480dp pane of the 800dp window, the detail takes the list's place.
        width = 480.dp
        waitFor("Add a routine", present = false)
    }

    @Test
    fun briefingTilePlaysTheBriefingWithItsIslandCard() {
        show { HomeScreen(0, 2, {}, {}) }
        waitFor("tap to listen")
        compose.onNodeWithContentDescription("Today's briefing: tap to listen").performClick()
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // Reports a successful engine init to the listener that the screen registered. The spoken
        // text is read only after this call.
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        assertTrue(tts.lastSpokenText.contains("Reply to Priya about Friday"))
        val nm = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>().getSystemService(NotificationManager::class.java))
        val looper = shadowOf(Looper.getMainLooper())
        fun playing() = nm.allNotifications.any { it.extras.getString("android.title") == "Briefing playing" }
        // Runs queued main-looper tasks one at a time until the notification appears or the queue
        // is empty. That way the check can neither loop forever nor run more tasks than it needs.
        while (!playing() && !looper.isIdle) looper.runOneTask()
        assertTrue(playing())
    }
}
