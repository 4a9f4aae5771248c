/*
 * Opens ConnectorsScreen focused on one connector and waits, through a matcher-based waitFor, for
 * the stub's answers to appear. The WhatsApp test switches to the QR view, asks for a code, and
 * waits for the countdown, then the spelled-out code, then the linked view. The other test checks
 * that the Instagram login and the Google consent link each leave the app as a browser intent.
 */
package `fun`.harshit.keelassistant.ui

import android.content.Intent
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.SemanticsMatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Connect: WhatsApp pairs by code (with its QR and countdown); Instagram and Google links go to a browser. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "w400dp-h3000dp")
class ConnectorsScreenTest : ScreenTest() {
    /**
     * focus chooses which connector's panel opens first. The activity is returned so a test can
     * read the intents it starts.
     */
    private fun show(focus: String) = show { ConnectorsScreen(0, focus) }

    private fun waitFor(m: SemanticsMatcher) =
        compose.waitUntil(10_000) { compose.onAllNodes(m).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun whatsAppPairsWithACodeAndShowsItsQr() {
        show("whatsapp")
        waitFor(hasText("+44", substring = true))
        compose.onNodeWithText("QR").performClick()
        waitFor(hasContentDescription("WhatsApp QR code", substring = true))
        compose.onNodeWithText("Get code").performClick()
        waitFor(hasText("Expires in", substring = true))
        // The content description spells the code out letter by letter, so it is matched as a
        // substring.
        compose.onNode(hasContentDescription("Pairing code S T U B", substring = true)).assertExists()
        // The stand-in links at once: the live check turns the panel to its linked view.
        waitFor(hasText("Reconnect keeps the saved login", substring = true))
    }

    @Test
    fun instagramAndGoogleLinksOpenInABrowser() {
        val activity = show("instagram")
        waitFor(hasText("Log in"))
        compose.onNodeWithText("Log in").performClick()
        val ig = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://www.instagram.com/accounts/login/", ig.action to ig.dataString)
        compose.onNodeWithText("Google").performClick()
        compose.onNodeWithContentDescription("Connect Google, opens the consent page").performClick()
        // The Google link is started only after something has loaded, so the test waits for an
        // intent to exist. peekNextStartedActivity waits without using it up, which leaves it for
        // the assert.
        compose.waitUntil(10_000) { shadowOf(activity).peekNextStartedActivity() != null }
        assertTrue(shadowOf(activity).nextStartedActivity.dataString!!.startsWith("https://console.example/google/connect"))
    }
}
