/*
 * Turns a JSON object into a Policy, dropping entries it cannot use instead of failing. Class and
 * contact entries that are not objects or have no name are skipped.
 */
package `fun`.harshit.keelassistant.today

import `fun`.harshit.keelassistant.data.JsonFields
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/** Reads Keel Assistant's policy JSON, accepting several key names for each field. */
object PolicyJson {
    fun parse(e: JsonElement): Policy? {
        // Only a top-level object is accepted, so an array or primitive gives null.
        val o = e as? JsonObject ?: return null
        // The distinctBy after mapping keeps the first class seen for each id, so later duplicates
        // are dropped.
        val classes = JsonFields.list(o["classes"], "items").mapNotNull { el ->
            val m = el as? JsonObject ?: return@mapNotNull null
            val id = JsonFields.str(m, "id", "class", "name") ?: return@mapNotNull null
            PolicyClass(
                id = id,
                label = (JsonFields.str(m, "label", "title") ?: "").ifBlank {
                    // A missing or blank label falls back to the id, so "send_email" becomes "Send
                    // email".
                    id.replace('_', ' ').replaceFirstChar { it.uppercase() }
                },
                mode = Mode.parse(JsonFields.str(m, "mode", "policy")),
                dailyLimit = JsonFields.int(m, "daily_limit", "limit"),
                contacts = JsonFields.list(m["contacts"]).mapNotNull { cel ->
                    val c = cel as? JsonObject ?: return@mapNotNull null
                    ContactMode(
                        JsonFields.str(c, "name", "contact") ?: return@mapNotNull null,
                        Mode.parse(JsonFields.str(c, "mode")),
                    )
                },
            )
        }.distinctBy { it.id }
        // With no disabled flag present, the policy counts as enabled.
        return Policy(
            classes = classes,
            disabled = JsonFields.bool(o, "disabled", "kill_switch") ?: false,
        )
    }
}
