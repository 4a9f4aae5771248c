/*
 * Built-in provider for a flow's own tools. Its description lists a manual trigger, an "emitted"
 * trigger and four actions. invoke maps each action onto the runtime Rt: emit_event dispatches a
 * new event back into the engine, and remember and forget write to Rt.db. Unknown actions fail.
 */
package `fun`.harshit.keelassistant.flow.providers

import `fun`.harshit.keelassistant.flow.engine.ActionResult
import `fun`.harshit.keelassistant.flow.engine.FlowProvider
import `fun`.harshit.keelassistant.flow.engine.ProviderDescription
import `fun`.harshit.keelassistant.flow.engine.Sensitivity
import `fun`.harshit.keelassistant.flow.engine.TriggerEvent
import `fun`.harshit.keelassistant.flow.runtime.Rt

/** The automations' own tools: emit events, remember values, log. */
object FlowControlProvider : FlowProvider {
    override val id = "flow"
    override fun describe() = ProviderDescription(
        id, "Flow tools",
        triggers = listOf(
            trig("manual", "Run by hand", "Started with Run now, the launcher tool, or a test"),
            trig("emitted", "Another flow emitted an event",
                "Matches on event.name",
                params = listOf(f("name", required = true)),
                fields = listOf(f("name"), f("any", "Fields set by the emitting flow"))),
        ),
        actions = listOf(
            act("emit_event", "Emit an event",
                "Other flows with the 'emitted' trigger can react. A flow never retriggers itself; " +
                    "chains stop at the depth limit",
                Sensitivity.NORMAL,
                fields = listOf(f("name", required = true), f("value"))),
            act("remember", "Remember a value", "Readable later as {{mem.name}}", Sensitivity.SAFE,
                fields = listOf(f("name", required = true), f("value"))),
            act("forget", "Forget a value", "", Sensitivity.SAFE, fields = listOf(f("name", required = true))),
            act("log", "Write a log line", "Shows in the activity log", Sensitivity.SAFE,
                fields = listOf(f("message"))),
        )
    )

    /**
     * Names for remember and forget are stripped to letters, digits and underscores, e.g.
     * "my-key!" becomes "mykey". log returns up to 300 characters of the message as its result
     * text.
     */
    override suspend fun invoke(action: String, args: Map<String, String>): ActionResult = when (action) {
        "emit_event" -> {
            // _chain is comma-separated with blanks dropped, so "a,,b" gives [a, b] and a missing
            // value gives an empty chain.
            val chain = (args["_chain"] ?: "").split(',').filter { it.isNotBlank() }
            // The chain travels with the new event, and name and value default to empty strings.
            Rt.dispatch(TriggerEvent("flow", "emitted",
                mapOf("name" to (args["name"] ?: ""), "value" to (args["value"] ?: "")),
                System.currentTimeMillis(), chain = chain))
            // With no name argument the message reads "Emitted null", since args["name"] is
            // interpolated directly.
            ok("Emitted ${args["name"]}")
        }
        "remember" -> { Rt.db.remember((args["name"] ?: "").filter { it.isLetterOrDigit() || it == '_' }, args["value"] ?: ""); ok("Remembered") }
        "forget" -> { Rt.db.forget((args["name"] ?: "").filter { it.isLetterOrDigit() || it == '_' }); ok("Forgotten") }
        "log" -> ok((args["message"] ?: "").take(300))
        else -> fail("Unknown action $action")
    }
}
