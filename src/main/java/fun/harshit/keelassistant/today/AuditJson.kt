/*
 * Turns an audit JSON response into an Audit by reading command items and the top-level
 * ledger_entries, dropping any command that has neither "text" nor "summary".
 */
package `fun`.harshit.keelassistant.today

import `fun`.harshit.keelassistant.data.JsonFields
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/** Audit response → [Audit]; commands without text are skipped, newest first. */
object AuditJson {
    fun parse(e: JsonElement): Audit {
        // When the root object has a "commands" key, its value is searched; otherwise, including
        // for non-object roots, the root itself is searched.
        val src = if (e is JsonObject) e["commands"] ?: e else e
        // Commands without a timestamp sort as 0L, so they come after any with a positive time in
        // the newest-first order.
        val commands = JsonFields.list(src, "commands", "items").mapNotNull { o ->
            val text = JsonFields.str(o, "text", "summary") ?: return@mapNotNull null
            AuditCommand(
                id = (JsonFields.idRaw(o, "id") as? JsonPrimitive)?.contentOrNull ?: "",
                text = text,
                status = JsonFields.str(o, "status") ?: "",
                draftCreated = (JsonFields.idRaw(o, "draft_created") as? JsonPrimitive)?.contentOrNull,
                atMs = JsonFields.timeMs(o, "created_at", "at"),
            )
        }.sortedByDescending { it.atMs ?: 0L }
        // Ledger entries are read from the root object only, so a non-object root passes null.
        val entries = LedgerJson.parseList((e as? JsonObject)?.get("ledger_entries"))
        return Audit(commands, entries)
    }
}
