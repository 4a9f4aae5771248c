/*
 * Exposes the server as a flow provider: its triggers are the browser agent events from
 * JobRules.EVENTS plus the custom events in the cached server catalog, and its one action posts a
 * named event with a JSON payload to the server. describe builds the trigger and action list;
 * invoke runs the emit action through the shared Rt.api client and turns the outcome into an
 * ActionResult.
 */
package `fun`.harshit.keelassistant.flow.providers

import `fun`.harshit.keelassistant.flow.engine.ActionResult
import `fun`.harshit.keelassistant.flow.engine.FlowProvider
import `fun`.harshit.keelassistant.flow.engine.JobRules
import `fun`.harshit.keelassistant.flow.engine.ProviderDescription
import `fun`.harshit.keelassistant.flow.engine.Sensitivity
import `fun`.harshit.keelassistant.flow.runtime.Rt
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** Server-originated events plus an `emit` action that posts an event to the
 *  server, so server-side watches and Python triggers can react to it. */
object ServerProvider : FlowProvider {
    override val id = "server"

    /**
     * Each built-in label comes from its event name; for example "browse-job_done" becomes
     * "Browser agent: job done".
     */
    override fun describe(): ProviderDescription {
        // Built-in browser agent events + whatever custom events the
        // server advertised (cached from the last catalog fetch).
        val builtin = JobRules.EVENTS.map { e ->
            trig(e, "Browser agent: ${e.removePrefix("browse-").replace('_', ' ')}",
                "Event from the server browser agent (source jarvis)", emptyList(),
                listOf(f("message"), f("jobId"), f("site"), f("status")))
        }
        return ProviderDescription(
            id, "Server events", dynamicTriggers = ServerApi.cachedCatalog() + builtin,
            actions = listOf(act(
                "emit", "Emit a server event",
                "POST /actions/flow/emit: lets server-side watches and Python triggers react to this phone",
                Sensitivity.NORMAL, listOf(f("name", required = true), f("data", label = "JSON data")))
            ))
    }

    override suspend fun invoke(action: String, args: Map<String, String>): ActionResult {
        // Any action name other than "emit" fails at once, without calling the server.
        if (action != "emit") return fail("Unknown action $action")
        return try {
            val dataStr = args["data"].orEmpty()
            // Text that parses as JSON is sent as parsed, so `{"a":1}` goes as an object; text
            // that does not parse, such as `hello`, goes as the JSON string "hello".
            val data = runCatching { Json.parseToJsonElement(dataStr) }.getOrElse { JsonPrimitive(dataStr) }
            Rt.api.post("/actions/flow/emit",
                JsonObject(mapOf("name" to JsonPrimitive(args["name"].orEmpty()), "data" to data)))
            ok("Emitted")
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Other errors become a failure marked retryable, with the message cut to 160
            // characters.
            ActionResult(false, error = (e.message ?: "failed").take(160), retryable = true)
        }
    }
}
