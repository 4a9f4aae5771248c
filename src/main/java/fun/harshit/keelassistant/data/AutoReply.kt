/*
 * Holds a parsed auto-reply status, keeping the raw JSON for keys not mapped here.
 */
package `fun`.harshit.keelassistant.data

import kotlinx.serialization.json.JsonObject

class AutoReply(
    val enabled: Boolean?,
    val active: Boolean?,
    val dryRun: Boolean,
    val until: String,
    val preview: String,
    val triggerName: String,
    val template: String,
    val log: List<JsonObject>,
    val raw: JsonObject
) {
    /**
     * The first matching case wins, so enabled is checked only when active isn't true.
     */
    val statusText: String get() = when {
        active == true && until.isNotBlank() -> "Replying \"not available\" until $until"
        active == true -> "Replying \"not available\" right now"
        enabled == false -> "Switched off"
        else -> "Not replying right now"
    }
}
