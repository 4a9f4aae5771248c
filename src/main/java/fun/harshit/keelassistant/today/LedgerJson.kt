package `fun`.harshit.keelassistant.today

import `fun`.harshit.keelassistant.data.JsonFields
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/**
 * `evidence` is a JsonElement, not a String: it may arrive as a string, an array or an object.
 * The UI only needs readable text, so that's all this coerces to: an array joins its strings
 * with "; ", an object's non-blank primitive values join with "; ", anything else is "".
 */
object LedgerJson {
    /**
     * JsonNull is a JsonPrimitive with null content, so it also yields "".
     */
    fun evidenceText(e: JsonElement?): String = when (e) {
        null -> ""
        is JsonPrimitive -> e.contentOrNull ?: ""
        is JsonArray -> JsonFields.strings(e).joinToString("; ")
        is JsonObject -> e.values
            .mapNotNull { (it as? JsonPrimitive)?.contentOrNull?.takeIf { s -> s.isNotBlank() } }
            .joinToString("; ")
    }

    /** Entries without an id or summary are skipped; duplicates by id are dropped; newest first. */
    fun parseList(e: JsonElement?): List<LedgerEntry> =
        JsonFields.list(e, "items", "ledger", "entries").mapNotNull { o ->
            val id = JsonFields.idRaw(o, "id")?.let { (it as? JsonPrimitive)?.contentOrNull }
                ?: return@mapNotNull null
            // Reaching here needs a primitive id: 42 is kept as "42", while a null, object or
            // array id drops the entry.
            val summary = JsonFields.str(o, "summary", "title", "text") ?: return@mapNotNull null
            // `evidence` wins over `proof` whenever its key is present, even if empty. Dedupe
            // keeps the first entry per id, then entries sort newest first. A missing time sorts
            // as 0, so it goes last, and ties keep input order.
            LedgerEntry(
                id = id,
                atMs = JsonFields.timeMs(o, "at", "created_at"),
                kind = JsonFields.str(o, "kind", "type").orEmpty(),
                summary = summary,
                evidence = evidenceText(o["evidence"] ?: o["proof"]),
                undoAvailable = JsonFields.bool(o, "undo_available", "undoable") ?: false,
                undoneAtMs = JsonFields.timeMs(o, "undone_at"),
            )
        }.distinctBy { it.id }.sortedByDescending { it.atMs ?: 0L }
}
