/*
 * Reads the ask-agent reply into an AskAgent, taking enabled from a nested setting object first,
 * then the top level, else false.
 */
package `fun`.harshit.keelassistant.data

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

internal object AskAgentJson {
    fun parse(root: JsonElement?): AskAgent {
        val o = root as? JsonObject
        val enabled = JsonFields.bool(o?.get("setting") as? JsonObject, "enabled")
            ?: JsonFields.bool(o, "enabled") ?: false
        return AskAgent(enabled, JsonFields.list(o?.get("log"), "log", "items"))
    }
}
