/*
 * Turns loosely shaped proposal JSON into Proposal objects. Each field is read through JsonFields
 * under several alternative keys. Buttons come from actions[]. When none of those parse, they fall
 * back to defaults chosen by status. A button label resolves in this order: the entry's own label,
 * then per-proposal action_labels, then ANSWER_LABEL, then humanize. answerBody and undoBody echo
 * idRaw back so the server sees the id in its original JSON type.
 */
package `fun`.harshit.keelassistant.data

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.put

// Parses proposals and their answer buttons, and builds the answer/undo request bodies.
object ProposalJson {

    /**
     * defaultActions reads this with getValue, so every answer it emits must have an entry here.
     */
    private val ANSWER_LABEL = mapOf(
        "auto" to "Do it",
        "draft" to "Keep open",
        "reject" to "Not needed",
        "undo" to "Undo",
    )

    // One button from an actions[] entry: either a bare answer string or an object.
    private fun action(el: JsonElement, labels: Map<String, String>): ProposalAction? =
        when {
            el is JsonPrimitive -> {
                // JSON null or blank text yields no button; otherwise the key is trimmed and
                // lowercased, so " Auto " becomes "auto" and is labelled "Do it".
                val key = el.contentOrNull?.trim()?.lowercase()?.takeIf { it.isNotEmpty() }
                if (key == null) null
                else ProposalAction(key, labels[key] ?: ANSWER_LABEL[key] ?: humanize(key), "")
            }
            el is JsonObject -> {
                // The object form takes the first of these keys present; its label is cut to 40
                // characters.
                val ans = JsonFields.str(el, "answer", "id", "action", "value")
                if (ans == null) null
                else {
                    val key = ans.lowercase()
                    ProposalAction(
                        answer = key,
                        label = (JsonFields.str(el, "label", "title", "text") ?: labels[key] ?: ANSWER_LABEL[key] ?: humanize(key)).take(40),
                        does = JsonFields.str(el, "does", "description", "detail", "effect") ?: "",
                    )
                }
            }
            else -> null
        }

    // Parses `answer=Label|answer=Label`; entries without a key or with a blank label are dropped.
    fun parseLabels(raw: String?): Map<String, String> =
        (raw ?: "").split('|').mapNotNull { part ->
            val eq = part.indexOf('='); if (eq <= 0) null
            else part.substring(0, eq).trim().lowercase() to part.substring(eq + 1).trim()
        }.filter { it.second.isNotBlank() }.toMap()

    // One proposal; null when it has no id.
    fun parseOne(obj: JsonObject): Proposal? {
        val idEl = JsonFields.idRaw(obj, "id", "proposal_id", "proposalId") ?: return null
        // A missing status counts as pending, which gets the full three-button default.
        val status = (JsonFields.str(obj, "status", "state") ?: "pending").lowercase()
        val type = JsonFields.str(obj, "type", "kind") ?: ""
        // Per-proposal button labels from action_labels.
        val labels = parseLabels(JsonFields.str(obj, "action_labels"))

        val rawActions = obj["actions"] as? JsonArray
        val parsed = if (rawActions != null) {
            // When two entries share an answer, only the first is kept.
            rawActions.mapNotNull { el -> action(el, labels) }.distinctBy { it.answer }
        } else emptyList()

        // Reached when actions is absent or not an array, or when no entry yields a button.
        val actions = parsed.ifEmpty {
            val flat = JsonFields.str(obj, "actions")?.trim()
            // A plain "undo" string in actions gives the executed defaults whatever the status
            // says.
            if (flat == "undo") defaultActions("executed", labels) else defaultActions(status, labels)
        }

        val rawConfidence = JsonFields.dbl(obj, "confidence", "score")?.toDouble()
        val confidence = rawConfidence?.let {
            // Values above 1 and up to 100 are read as percentages, so 87 becomes 0.87. The rest
            // is clamped to 0..1, so 150 becomes 1.0 and -0.2 becomes 0.0.
            val v = if (it > 1.0 && it <= 100.0) it / 100.0 else it
            v.coerceIn(0.0, 1.0).toFloat()
        }

        val whenText = JsonFields.str(obj, "when_text", "when", "time_text", "due_text", "due", "start", "at") ?: ""
        // The id is the primitive's content, so 42 and "42" both become "42". Title falls back to
        // the humanized type, then "Suggestion".
        return Proposal(
            id = (idEl as JsonPrimitive).content,
            idRaw = idEl,
            type = type,
            title = JsonFields.str(obj, "title", "summary", "text", "what", "action")
                ?: humanize(type).takeIf { it.isNotBlank() } ?: "Suggestion",
            reason = JsonFields.str(obj, "reason", "why", "because", "rationale") ?: "",
            whenText = TimeFmt.human(whenText),
            place = JsonFields.str(obj, "place", "location", "where") ?: "",
            confidence = confidence,
            status = status,
            actions = actions,
            createdMs = JsonFields.timeMs(obj, "created_at", "createdAt", "at_ms", "created"),
            result = JsonFields.str(obj, "result", "outcome", "note") ?: "",
            raw = obj,
        )
    }

    /**
     * Entries without an id are dropped; for a repeated id, the first occurrence wins.
     */
    fun parseList(root: JsonElement): List<Proposal> =
        JsonFields.list(root, "proposals", "items").mapNotNull(::parseOne).distinctBy { it.id }

    // Fallback buttons: executed gets undo, drafted gets auto/reject,
    // anything else gets auto/draft/reject.
    fun defaultActions(status: String?, labels: Map<String, String> = emptyMap()): List<ProposalAction> =
        when (status) {
            "executed" -> listOf("undo")
            "drafted" -> listOf("auto", "reject")
            else -> listOf("auto", "draft", "reject")
        }.map { ProposalAction(it, labels[it] ?: ANSWER_LABEL.getValue(it), "") }

    // Sends the raw id as both proposalId and id.
    fun answerBody(p: Proposal, answer: String): JsonObject =
        buildJsonObject {
            // Because idRaw keeps its JSON type, a numeric id goes out as a number, not a string.
            put("proposalId", p.idRaw)
            put("id", p.idRaw)
            put("answer", answer)
        }

    /**
     * Same body shape as answerBody, but built from a bare id with the answer fixed to undo.
     */
    fun undoBody(proposalId: JsonElement): JsonObject =
        buildJsonObject {
            put("proposalId", proposalId)
            put("id", proposalId)
            put("answer", "undo")
        }
}
