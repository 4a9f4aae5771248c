/*
 * Both tests initialise Rt, show SettingsScreen through ScreenTest, act through semantics, then
 * poll AssistantApi until the server reports the change, allowing up to 20 seconds per check.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ApplicationProvider
import `fun`.harshit.keelassistant.data.AssistantApi
import `fun`.harshit.keelassistant.flow.runtime.Rt
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Settings: pause all automation, one type's daily limit raised, and the WhatsApp auto-reply. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SettingsScreenTest : ScreenTest() {
    @Test
    fun pauseAllAndADailyLimitReachTheServer() {
        Rt.init(ApplicationProvider.getApplicationContext())
        show { SettingsScreen(0) }
        waitFor("Do it without asking")
        // Below the fold of Robolectric's small window: the button's own click action.
        compose.onAllNodes(hasContentDescription("More")).onFirst().performSemanticsAction(SemanticsActions.OnClick)
        // Taps the first toggleable node; the wait below expects it to be the pause all automation
        // switch.
        compose.onAllNodes(isToggleable())[0].performClick()
        compose.waitUntil(20_000) {
            compose.onAllNodes(hasContentDescription("Pause all automation, on", substring = true)).fetchSemanticsNodes().isNotEmpty()
        }
        // The blocking read inside the wait passes only once the server holds the change, here a
        // dailyCap of 6 on the first type.
        compose.waitUntil(20_000) { runBlocking { AssistantApi.settings() }.types.first().dailyCap == 6 }
    }

    @Test
    fun whatsAppAutoReplyIsTurnedOnAndOff() {
        Rt.init(ApplicationProvider.getApplicationContext())
        show { SettingsScreen(0) }
        // Matching on hasClickAction as well as the text skips plain labels with the same words,
        // and firing OnClick reaches nodes outside the window.
        fun tap(text: String) {
            waitFor(text)
            compose.onAllNodes(hasText(text) and hasClickAction()).onFirst().performSemanticsAction(SemanticsActions.OnClick)
        }
        tap("Review and turn on")
        tap("Turn on")
        // autoReply() may give null; null == true is false, so a null reply keeps the wait going.
        compose.waitUntil(20_000) { runBlocking { AssistantApi.autoReply() }?.active == true }
        tap("Turn off the current auto-reply")
        tap("Turn off")
        // A null reply fails here too, since null == false is false, so only a reply saying
        // inactive ends the wait.
        compose.waitUntil(20_000) { runBlocking { AssistantApi.autoReply() }?.active == false }
    }
}
