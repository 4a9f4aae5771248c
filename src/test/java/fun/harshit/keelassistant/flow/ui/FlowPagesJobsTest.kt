/*
 * Compose UI tests for the server, browser agent, safety and flows screens. Each test talks to a
 * StubServer whose URL goes into the keel.backend system property before any screen opens. show
 * registers the launcher identity provider, initialises the runtime and sets the content. tap
 * waits for text and clicks its first match, while confirm adds an optional step between a button
 * and its dialog's confirm. The takeover test also installs a handoff provider and a package with
 * this app's signatures, then moves flows across and back.
 */
package `fun`.harshit.keelassistant.flow.ui

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.ProviderInfo
import android.content.pm.Signature
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import app.ui.AppTheme
import `fun`.harshit.keelassistant.flow.engine.Flow
import `fun`.harshit.keelassistant.flow.providers.ServerApi
import `fun`.harshit.keelassistant.flow.runtime.Rt
import `fun`.harshit.keelassistant.flow.runtime.Takeover
import `fun`.harshit.keelassistant.flow.sync.FlowIngest
import `fun`.harshit.keelassistant.flow.sync.SyncEngine
import `fun`.harshit.keelassistant.ui.FlowsScreen
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.KeelFlowHandoffProvider
import stubs.LauncherIdentityProvider
import stubs.StubServer

/** Server events, Browser agent, Safety (with sending all data to my server) and Take over pages against the stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "w411dp-h3000dp")
class FlowPagesJobsTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val stub = StubServer.start().also { System.setProperty("keel.backend", it.url) }

    @After fun stop() = stub.stop()

    /**
     * Substring match, so partial labels such as "Pause" find longer button texts.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    private fun tap(text: String) {
        compose.waitUntil(10_000) { shown(text) }
        compose.onAllNodesWithText(text, substring = true).onFirst().performClick()
    }

    /** Taps [button], then, after [meanwhile], the confirm dialog's [confirm]. */
    private fun confirm(button: String, confirm: String, meanwhile: () -> Unit = {}) {
        tap(button)
        // Exact text plus a click action selects the dialog's button rather than other text
        // containing the word.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(confirm) and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        // Runs while the dialog is open, before the confirm is tapped.
        meanwhile()
        compose.onNode(hasText(confirm) and hasClickAction()).performClick()
    }

    private fun show(content: @Composable () -> Unit) {
        // The launcher identity provider must be registered under its authority before the runtime
        // starts.
        Robolectric.setupContentProvider(LauncherIdentityProvider::class.java, "com.example.studylauncher.identity")
        Rt.init(ApplicationProvider.getApplicationContext())
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent { AppTheme { content() } }
    }

    @Test
    fun serverWatchIsPausedThenDeleted() {
        show { ServerScreen({}, {}) }
        tap("Refresh catalog and watches")
        tap("Pause")
        compose.waitUntil(10_000) { shown("Resume") }
        tap("Delete")
        // The watch named "BTC above 50k" comes from the server's list and must disappear after
        // Delete.
        compose.waitUntil(10_000) { !shown("BTC above 50k") }
    }

    @Test
    @Config(qualifiers = "w800dp-h3000dp") // at 411dp Robolectric never settles the watch dialog's window
    fun aFamilyMemberIsWatched() {
        show { ServerScreen({}, {}) }
        tap("Refresh catalog and watches")
        tap("Markets") // opens the group; its family entry has the same title
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Markets").fetchSemanticsNodes().size > 1 }
        // The second "Markets" match is the family entry.
        compose.onAllNodesWithText("Markets")[1].performClick()
        tap("Load members")
        compose.waitUntil(10_000) { compose.onAllNodesWithText("btc").fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithText("btc").onFirst().performClick()
        compose.onAllNodesWithText("price").onFirst().performClick()
        tap("Create server watch")
        // Polls the server's watch list until a watch named "Markets" exists with data point
        // "markets.btc", the family and member joined by a dot.
        compose.waitUntil(10_000) { runBlocking { ServerApi.watches() }.any { it.name == "Markets" && it.dataPoint == "markets.btc" } }
    }

    @Test
    fun searchOpensTheMatchingGroup() {
        show { ServerScreen({}, {}) }
        tap("Refresh catalog and watches")
        compose.waitUntil(10_000) { shown("Markets") }
        // The query goes into the first text field, and the matching entry must appear.
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("bitcoin")
        compose.waitUntil(10_000) { shown("Bitcoin price") }
    }

    @Test
    fun stoppedBrowserAgentIsResumed() {
        show { BrowserScreen({}) }
        tap("Stop browser agent")
        // Stopping asks for confirmation. "Resume agent" appears only once the agent is stopped.
        tap("Stop everything")
        tap("Resume agent")
        compose.waitUntil(10_000) { shown("Stop browser agent") }
    }

    @Test
    fun quietHoursAreSwitchedOnFromSafety() {
        show { SafetyScreen {} }
        compose.waitUntil(10_000) { shown("Quiet hours") }
        // The second switch on the page, after the kill switch.
        compose.onAllNodes(isToggleable())[1].performClick()
        compose.waitForIdle()
        // The toggle must write straight into the runtime config.
        assertTrue(Rt.config.quietHoursEnabled)
    }

    @Test
    fun sendToMyServerUploadsStoredFlows() {
        show { SafetyScreen {} }
        // Ingest is initialised and a flow is saved after the screen is shown, so the upload has
        // something stored to send.
        FlowIngest.init(ApplicationProvider.getApplicationContext())
        Rt.save(Flow(id = "f1", name = "Water plants", createdAt = 1L))
        compose.waitUntil(10_000) { shown("Send data to my server") }
        // The switch on the label's row.
        val row = compose.onAllNodesWithText("Send data to my server", useUnmergedTree = true)[0].fetchSemanticsNode().boundsInRoot
        val switches = compose.onAllNodes(isToggleable(), true)
        // Among the unmerged toggleable nodes, picks the first whose vertical span overlaps the
        // label's bounds; that is the switch on the same row.
        switches[switches.fetchSemanticsNodes().indexOfFirst { it.boundsInRoot.top < row.bottom && it.boundsInRoot.bottom > row.top }].performClick()
        // Turning it on sends what is stored; the status line counts the upload.
        compose.waitUntil(30_000) { Regex("[1-9]\\d* sent").containsMatchIn(SyncEngine.statusLine()) }
    }

    @Test
    fun flowsAreTakenOverFromKeelFlowAndGivenBack() {
        val app = ApplicationProvider.getApplicationContext<Context>()
        val keelFlow = Robolectric.setupContentProvider(KeelFlowHandoffProvider::class.java, "fun.harshit.keelflow.handoff")
        // Keel Flow owns its handoff provider and is signed with this app's key.
        val key = arrayOf(Signature("0a"))
        // This app and the installed package share one signatures array, so their signatures
        // match. The package also declares the handoff authority.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = key
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = Takeover.FLOW_PKG
            signatures = key
            providers = arrayOf(ProviderInfo().apply { authority = "fun.harshit.keelflow.handoff"; packageName = Takeover.FLOW_PKG })
        })
        show { FlowsScreen(0, {}) }
        tap("Take over")
        // The handoff provider reports three flows running on the other side.
        compose.waitUntil(10_000) { shown("running 3 flows") }
        confirm("Take over from Keel Flow", "Take over")
        compose.waitUntil(20_000) { shown("Give back to Keel Flow") }
        // After the takeover, this engine is on and the other side reports itself paused.
        assertTrue(Rt.isEngineOn() && Takeover.status(app)?.paused == true)
        compose.onNodeWithContentDescription("Flows").performClick()
        compose.waitUntil(10_000) { shown("Morning plan") && shown("Weekly summary") }
        // Weekly summary comes over switched off: its row reads Off, with no next time.
        val weekly = compose.onNode(hasText("Weekly summary") and hasClickAction()).fetchSemanticsNode()
            .config[SemanticsProperties.Text].joinToString("\n")
        assertTrue(weekly, "\nOff \u00b7 " in weekly && "Next" !in weekly)
        tap("Take over")
        confirm("Give back to Keel Flow", "Give back")
        compose.waitUntil(20_000) { shown("running 3 flows") }
        // Giving back reverses both: this engine is off, and the other side is not paused.
        assertTrue(!Rt.isEngineOn() && Takeover.status(app)?.paused == false)
        // Keel Flow is paused there while the dialog is open: the takeover is refused with its reason.
        confirm("Take over from Keel Flow", "Take over") { keelFlow.call("pause_engine", null, null) }
        compose.waitUntil(20_000) { shown("Keel Flow is already paused") }
        // The refused takeover leaves this engine off.
        assertTrue(!Rt.isEngineOn())
    }
}
