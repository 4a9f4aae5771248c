/*
 * Runs FlowEngine on in-memory fakes: a provider that records each args["x"], a sink that keeps
 * waiting runs as JSON strings, a repo with one flow and a clock fixed at 1000 ms. The flow
 * repeats twice an action followed by a wait on "more". The first dispatch starts the run, and
 * each "more" event resumes the stored run. The test traces the templated values across those
 * pauses.
 */
package `fun`.harshit.keelassistant.flow

import `fun`.harshit.keelassistant.flow.engine.*
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

/** A run paused inside a loop is stored as JSON and goes on where it stopped when its event comes. */
class WaitingRunTest {
    private val sent = mutableListOf<String>()
    private val waiting = mutableListOf<String>()
    private val provider = object : FlowProvider {
        override val id = "p"
        override fun describe() = ProviderDescription(id, "P", actions = listOf(ActionSpec("a", "A")))
        // Records the rendered x and always reports success, so only the wait steps pause the run.
        override suspend fun invoke(action: String, args: Map<String, String>): ActionResult { sent += args["x"]!!; return ActionResult(true) }
    }
    private val flow = Flow("f", "F", true, RunMode.LIVE, listOf(Trigger("t", "go")), listOf(
        RepeatStep("r", count = "2", body = listOf(
            ActionStep("a", provider = "p", action = "a", args = mapOf("x" to "{{loop.index}}{{event.k}}/{{wait.k}}{{wait.timedout}}")),
            WaitStep("w", provider = "t", name = "more"),
        )),
    ))
    private val sink = object : RunSink {
        override fun record(r: RunRecord) {}
        // Waiting runs are kept as JSON text, so every resume goes through FlowJson serialisation
        // and parsing.
        override fun saveWaiting(s: RunState) { waiting += FlowJson.runState(s).toString() }
        // Removes every stored entry whose parsed runId matches.
        override fun removeWaiting(runId: String) { waiting.removeAll { FlowJson.runState(FlowJson.parseObject(it)!!).runId == runId } }
        override fun waiting() = waiting.map { FlowJson.runState(FlowJson.parseObject(it)!!) }
    }
    private val repo = object : FlowRepo { override fun flows() = listOf(flow); override fun save(f: Flow) {} }
    private val engine = FlowEngine(repo, sink, SimpleRegistry(listOf(provider)), object : EngineClock {
        override fun nowMs() = 1_000L
    }, { SafetyConfig() })

    @Test
    fun waitResumesInsideTheLoop() = runBlocking {
        // Trace of the first pass: loop.index is 0, event.k is "a" and no wait has happened yet,
        // so "0a/" is sent. The first "more" event, with k = "b", gives "1b/bfalse". The last
        // event ends the loop without another send.
        assertEquals(RunStatus.WAITING, engine.dispatch(TriggerEvent("t", "go", mapOf("k" to "a"))).single().status)
        assertEquals(RunStatus.WAITING, engine.dispatch(TriggerEvent("t", "more", mapOf("k" to "b"))).single().status)
        assertEquals(RunStatus.OK, engine.dispatch(TriggerEvent("t", "more")).single().status)
        assertEquals(listOf("0a/", "1b/bfalse"), sent)
        // The finished run must leave nothing waiting.
        assertEquals(0, waiting.size)
    }
}
