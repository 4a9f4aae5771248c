/*
 * Builds a readable summary of the server's reply to an answer. parse reads ok or success,
 * defaulting to true, plus duplicate, and flattens result, note, conflict and error through text
 * into plain strings; a reply that is not an object counts as a plain success. message joins the
 * non-blank parts one per line, and hasProblem flags replies that are not ok or carry an error or
 * clash.
 */
package `fun`.harshit.keelassistant.data

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/**
 * What the server did with an answer.
 */
class AnswerOutcome(
    val ok: Boolean,
    val result: String,
    val note: String,
    val conflict: String,
    val duplicate: Boolean,
    val error: String,
) {
    /**
     * Example: blank error, result "Added", conflict "Team sync" and duplicate false give "Added"
     * and "Clash: Team sync" on two lines; with every part blank it falls back to "Done." or, when
     * not ok, the rejection text.
     */
    val message: String
        get() = listOf(
            error,
            result,
            note,
            conflict.takeIf { it.isNotBlank() }?.let { "Clash: $it" },
            "This was already there, so nothing new was made.".takeIf { duplicate },
        ).filterNot { it.isNullOrBlank() }.joinToString("\n")
            .ifBlank { if (ok) "Done." else "The server did not accept that." }

    /** Something that needs the user to look before this can be called done. */
    val hasProblem: Boolean
        get() = !ok || error.isNotBlank() || conflict.isNotBlank()

    companion object {
        // Primitives show their content, with a content of false becoming empty; objects go
        // through Generic.line, and arrays join their parts with "; " using the same key.
        private fun text(el: JsonElement?, key: String): String = when {
            el == null || el is kotlinx.serialization.json.JsonNull -> ""
            el is kotlinx.serialization.json.JsonPrimitive ->
                // "conflict": true is still a clash, it is not a boolean the user should read.
                if (key == "conflict" && el.content == "true") "this clashes with something already in your calendar"
                else el.content.takeIf { it != "false" } ?: ""
            el is kotlinx.serialization.json.JsonObject -> Generic.line(el)
            el is kotlinx.serialization.json.JsonArray ->
                el.joinToString("; ") { text(it, key) }.trim()
            else -> throw NoWhenBranchMatchedException()
        }

        fun parse(e: JsonElement): AnswerOutcome {
            val o = e as? JsonObject ?: return AnswerOutcome(true, "", "", "", false, "")
            val duplicateRaw = o["duplicate"]
            return AnswerOutcome(
                ok = JsonFields.bool(o, "ok", "success") ?: true,
                result = text(o["result"], "result"),
                note = text(o["note"], "note"),
                conflict = text(o["conflict"], "conflict"),
                // Either a boolean or a non-blank description counts as a duplicate.
                duplicate = JsonFields.bool(o, "duplicate")
                    ?: (duplicateRaw != null && duplicateRaw !is kotlinx.serialization.json.JsonNull &&
                        text(duplicateRaw, "duplicate").isNotBlank()),
                error = text(o["error"], "error"),
            )
        }
    }
}
