/*
 * Holds one parsed proposal, with its id both as text and as the original JSON element for echoing
 * back, plus the raw object.
 */
package `fun`.harshit.keelassistant.data

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

class Proposal(
    val id: String,
    val idRaw: JsonElement,
    val type: String,
    val title: String,
    val reason: String,
    val whenText: String,
    val place: String,
    val confidence: Float?,
    val status: String,
    val actions: List<ProposalAction>,
    val createdMs: Long?,
    val result: String,
    val raw: JsonObject,
) {
    /**
     * 0.87 shows "87% sure"; toInt truncates, so 0.999 shows 99%, and null gives "".
     */
    val confidenceText: String get() = confidence?.let { "${(it * 100).toInt()}% sure" } ?: ""

    val executed: Boolean get() = status == "executed"
}
