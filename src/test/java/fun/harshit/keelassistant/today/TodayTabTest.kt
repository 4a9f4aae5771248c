/*
 * Drives TodayTab and AutopilotTab against a StubServer whose URL is set as the keel.backend
 * property before the identity provider is registered and AssistantEnv is initialised. Each test
 * taps through the UI with tap, then polls the server over HTTP through get and the JSON parsers
 * until the written change shows. So the check is on what the server holds, not only on the
 * screen. The stub is stopped after each test.
 */
package `fun`.harshit.keelassistant.today

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import app.ui.AppTheme
import `fun`.harshit.keelassistant.AssistantEnv
import `fun`.harshit.keelassistant.data.Writes
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.LauncherIdentityProvider
import stubs.StubServer
import java.time.LocalDate

/** The Today and Autopilot tabs against the stand-in server: each change shows in the server's next answer. */
@RunWith(RobolectricTestRunner::class)
// Wide enough for the detail pane to sit beside the list.
@Config(application = android.app.Application::class, qualifiers = "w800dp-h3000dp")
class TodayTabTest {
    @get:Rule val rule = createEmptyComposeRule()
    /**
     * Started when the test instance is built, so its url already exists when setUp runs. JUnit
     * makes a new instance for each test, so each test gets its own server.
     */
    private val stub = StubServer.start()

    @Before fun setUp() {
        System.setProperty("keel.backend", stub.url)
        Robolectric.setupContentProvider(LauncherIdentityProvider::class.java, "com.example.studylauncher.identity")
        AssistantEnv.init(RuntimeEnvironment.getApplication())
    }

    @After fun stop() = stub.stop()

    private fun show(content: @Composable () -> Unit) {
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent { AppTheme(content) }
    }

    /**
     * Waits up to 10 s for a node with this text, or with this content description when desc is
     * true, then acts on the first match. If none appears, it fails by timeout.
     */
    private fun tap(text: String, desc: Boolean = false) {
        val nodes = { if (desc) rule.onAllNodesWithContentDescription(text) else rule.onAllNodesWithText(text) }
        rule.waitUntil(10_000) { nodes().fetchSemanticsNodes().isNotEmpty() }
        // The node's own click action where it has one: a reload that moves the list between a touch's down
        // and up can't redirect it.
        val node = nodes()[0]
        if (SemanticsActions.OnClick in node.fetchSemanticsNode().config) node.performSemanticsAction(SemanticsActions.OnClick) else node.performClick()
    }

    /**
     * Reads a path under /actions/assistant straight from the stub with the bearer token, without
     * going through the app, and parses the body as JSON. A missing body throws at !!.
     */
    private fun get(path: String): JsonElement = Json.parseToJsonElement(
        OkHttpClient().newCall(
            Request.Builder().url(stub.url + "/actions/assistant" + path).header("Authorization", "Bearer ${StubServer.TOKEN}").build(),
        ).execute().use { it.body!!.string() },
    )

    private fun until(check: () -> Boolean) = rule.waitUntil(10_000, check)

    /**
     * Looks the task up by title across all states over 7 days. It is null when no task has that
     * title, so an until on it keeps waiting.
     */
    private fun state(title: String) = TaskJson.parseList(get("/tasks?state=all&days=7")).firstOrNull { it.title == title }?.state

    @Test
    fun todayChangesReachTheNextLoad() {
        show { TodayTab(0) {} }
        val bill = "Pay the electricity bill"
        // Each step waits until the server shows the new state before the next tap, so every tap
        // acts on a list that was reloaded after the previous write.
        tap("Mark \"$bill\" done", desc = true)
        until { state(bill) == TState.DONE }
        tap("Undo")
        until { state(bill) == TState.OPEN }
        tap(bill)
        tap("Snooze")
        tap("In 1 hour")
        until { state(bill) == TState.SNOOZED }
        tap(bill)
        tap("Dismiss")
        until { state(bill) == TState.DISMISSED }
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("Buy milk")
        tap("Add")
        until { state("Buy milk") == TState.OPEN }
        // The reload after the write shows the new task in the list at once.
        until { rule.onAllNodes(hasText("Buy milk") and !hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun planIsAcceptedAndABlockMoved() {
        show { TodayTab(0) {} }
        val plan = { PlanJson.parse(get("/plan?date=${LocalDate.now()}"))!! }
        tap("Accept plan")
        until { plan().accepted }
        val before = plan().blocks.first { it.title == "Deep work" }
        tap("Whole day")
        tap("Deep work")
        // Takes the first move target that PlanMath offers for the block against the current free
        // slots and taps its label as DueText.clock formats it. The wait then checks only that
        // startMs changed.
        tap(DueText.clock(PlanMath.moveTargets(before, plan().free).first()))
        until { plan().blocks.first { it.title == "Deep work" }.startMs != before.startMs }
    }

    @Test
    fun autopilotUndoesALedgerEntry() {
        show { AutopilotTab(0) }
        tap("Undo")
        until { LedgerJson.parseList(get("/ledger?days=7")).first { it.id == "l1" }.undone }
    }

    @Test
    fun todayCountsTheQueuedChanges() {
        // With the stub stopped, writes land in Writes.outbox. clear deletes up to 100 stored
        // entries and notifies. It runs before the test and again in finally, so the shared outbox
        // carries nothing into other tests.
        stub.stop() // the server is down: both writes are queued, the second under the first's key
        val outbox = Writes.outbox
        val clear = { outbox.store.delete(outbox.store.take(100).map { it.id }); outbox.notifyChanged() }
        clear()
        try {
            runBlocking { TodayApi.write(TodayWrites.done("t2")); TodayApi.write(TodayWrites.reopen("t2")) }
            show { TodayTab(0) {} }
            // A done followed by a reopen on the same task counts as one change, so the banner
            // reads 1 and not 2.
            until { rule.onAllNodes(hasText("1 change waiting to be sent.")).fetchSemanticsNodes().isNotEmpty() }
        } finally {
            clear()
        }
    }

    @Test
    fun autopilotAskedListsACommandWithNoDraft() {
        runBlocking { TodayApi.startCommand("Move the dentist to Monday", "c1") }
        show { AutopilotTab(0) }
        tap("Asked")
        tap("Move the dentist to Monday")
        assertTrue(rule.onAllNodes(hasText("Draft saved", substring = true)).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun autopilotPermissionChangesHold() {
        show { AutopilotTab(0) }
        val calendar = { PolicyJson.parse(get("/operator/policy"))!!.classes.first { it.id == "calendar" } }
        tap("Permissions")
        tap("Do it")
        until { calendar().mode == Mode.AUTO }
        tap("More", desc = true)
        until { calendar().dailyLimit == 6 }
        // Index 1 takes the second "Do it"; the first was tapped above through tap, which always
        // takes index 0.
        rule.onAllNodesWithText("Do it")[1].performClick() // Sam, under "Different for some people"
        until { calendar().contacts.single().mode == Mode.AUTO }
    }
}
