package `fun`.harshit.keelassistant.ui

import android.os.Looper
import androidx.activity.compose.setContent
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.fragment.app.FragmentActivity
import app.ui.AppTheme
import kotlinx.coroutines.test.StandardTestDispatcher
import `fun`.harshit.keelassistant.AssistantEnv
import `fun`.harshit.keelassistant.data.ManageVault
import org.junit.Assert.assertTrue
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

/** Server: the manage token is saved and unlocked; services and jobs show; a job runs by confirm, then execute; a refused token is entered again. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "w400dp-h3000dp")
// Queued, not unconfined: replies resume on the test thread, not on a network thread.
class ServerScreenTest : ScreenTest(StandardTestDispatcher()) {
    private fun waitFor(m: SemanticsMatcher) =
        compose.waitUntil(10_000) { compose.onAllNodes(m).fetchSemanticsNodes().isNotEmpty() }

    private fun tap(text: String) {
        waitFor(hasText(text))
        compose.onNodeWithText(text).performClick()
    }

    private fun open(token: String) {
        Robolectric.setupContentProvider(LauncherIdentityProvider::class.java, "com.example.studylauncher.identity")
        AssistantEnv.init(RuntimeEnvironment.getApplication())
        AssistantEnv.resolveToken()
        ManageVault.clear()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        ManageVault.attach(activity)
        activity.setContent { AppTheme { ServerScreen() } }
        compose.onNode(hasSetTextAction()).performTextInput(token)
        tap("Save token")
    }

    @Test
    fun aJobRunsAfterConfirmThenExecute() {
        open(StubServer.MANAGE_TOKEN)
        waitFor(hasText("worker"))
        // Locked again, it opens with the biometric prompt (Robolectric's stands in for the sensor).
        tap("Lock")
        tap("Unlock")
        shadowOf(Looper.getMainLooper()).idle()
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        tap("Clean up")
        waitFor(hasText("Run job cleanup"))
        tap("Do it")
        waitFor(hasText("Done. job cleanup: done (stand-in)"))
        // The Done dialog has its one button, OK.
        assertTrue(compose.onAllNodes(hasText("Cancel")).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun aRefusedTokenCanBeEnteredAgain() {
        open("not-the-manage-token")
        tap("Enter the token again")
        waitFor(hasText("Save token"))
    }
}
