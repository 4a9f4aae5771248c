/*
 * Holds whether the ask agent is on, plus its raw log entries.
 */
package `fun`.harshit.keelassistant.data

import kotlinx.serialization.json.JsonObject

class AskAgent(
    val enabled: Boolean,
    val log: List<JsonObject>
)
