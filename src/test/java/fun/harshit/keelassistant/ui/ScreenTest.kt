package `fun`.harshit.keelassistant.ui

import android.content.Context
import android.content.pm.PackageInfo
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import app.ui.AppTheme
import `fun`.harshit.keelassistant.AssistantEnv
import `fun`.harshit.keelassistant.flow.runtime.Takeover
import org.junit.After
import org.junit.Rule
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import stubs.KeelFlowHandoffProvider
import stubs.LauncherIdentityProvider
import stubs.StubServer

/**
 * The stand-in server, the launcher's sign-in and Keel Flow's handoff, and an app screen over them.
 * [effects] is the compose rule's effect dispatcher: a StandardTestDispatcher resumes loads on the
 * test thread, as the app resumes them on the main thread.
 */
@OptIn(ExperimentalTestApi::class)
abstract class ScreenTest(effects: CoroutineContext = EmptyCoroutineContext) {
    @get:Rule val compose = createEmptyComposeRule(effects)
    protected val stub = StubServer.start().also { System.setProperty("keel.backend", it.url) }

    @After fun stop() = stub.stop()

    fun show(content: @Composable () -> Unit): ComponentActivity {
        Robolectric.setupContentProvider(LauncherIdentityProvider::class.java, "com.example.studylauncher.identity")
        Robolectric.setupContentProvider(KeelFlowHandoffProvider::class.java, "fun.harshit.keelflow.handoff")
        shadowOf(ApplicationProvider.getApplicationContext<Context>().packageManager)
            .installPackage(PackageInfo().apply { packageName = Takeover.FLOW_PKG })
        AssistantEnv.init(ApplicationProvider.getApplicationContext())
        AssistantEnv.resolveToken()
        return Robolectric.buildActivity(ComponentActivity::class.java).setup().get().apply { setContent { AppTheme { content() } } }
    }

    /** A minute: a screen's first composition in a fresh JVM loads and instruments its classes, slow on a busy machine. */
    fun waitFor(text: String, present: Boolean = true) = compose.waitUntil(60_000) {
        compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() == present
    }
}
