/*
 * Runs InstagramHandoffActivity under Robolectric against StubServer. Each test goes through
 * handOff: it registers the launcher identity provider, resolves the token, saves and locks the
 * manage token, and starts the activity with the session JSON as an extra. waitFor polls the
 * Compose semantics tree, for up to ten seconds, until a given text appears. One test clicks Send,
 * passes the biometric prompt and expects the connected message; the other hands over cookies
 * without sessionid and expects "Nothing was sent".
 */
package `fun`.harshit.keelassistant

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import `fun`.harshit.keelassistant.data.ManageVault
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBiometricPrompt
import stubs.LauncherIdentityProvider
import stubs.StubServer

/** The session Keel Browser hands over is checked, confirmed, unlocked and sent; the outcome shows. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class InstagramHandoffActivityTest {
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * Started per test instance, with its URL set as the backend before handOff runs; stop shuts
     * it down after each test.
     */
    private val stub = StubServer.start().also { System.setProperty("keel.backend", it.url) }

    @After fun stop() = stub.stop()

    private fun handOff(session: String): InstagramHandoffActivity {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.setupContentProvider(LauncherIdentityProvider::class.java, "com.example.studylauncher.identity")
        AssistantEnv.init(app)
        AssistantEnv.resolveToken()
        ManageVault.save(StubServer.MANAGE_TOKEN)
        // Saving and then locking leaves the manage token stored but locked when the activity
        // starts.
        ManageVault.lock()
        val intent = Intent(app, InstagramHandoffActivity::class.java).putExtra(EXTRA, session)
        return Robolectric.buildActivity(InstagramHandoffActivity::class.java, intent).setup().get()
    }

    private fun waitFor(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun theSessionIsSentAfterTheUnlock() {
        val activity = handOff("""{"cookies":[{"name":"sessionid","value":"s1"},{"name":"ds_user_id","value":"7"}]}""")
        // Expects the activity to have removed the session extra from its intent once it has read
        // it.
        assertNull(activity.intent.getStringExtra(EXTRA))
        waitFor("Send")
        compose.onNodeWithText("Send").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Send opens a biometric prompt, and this completes that prompt with success.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        waitFor("Instagram is connected")
    }

    @Test
    fun aSessionWithoutTheLoginIsNotOffered() {
        // Only csrftoken is present, with no sessionid or ds_user_id, so the activity is expected
        // to offer no Send and to report that nothing was sent.
        handOff("""{"cookies":[{"name":"csrftoken","value":"c"}]}""")
        waitFor("Nothing was sent")
    }

    private companion object { const val EXTRA = "fun.example.extra.INSTAGRAM_SESSION" }
}
