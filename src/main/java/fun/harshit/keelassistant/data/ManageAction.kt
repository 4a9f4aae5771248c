package `fun`.harshit.keelassistant.data

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * What a control is about to do: the [verb] sent to the server, the [target]
 * it acts on, and the [label] shown to the user. [allowSelf] adds
 * allow_self to the request body.
 */
class ManageAction(
    val verb: String,
    val target: String,
    val label: String,
    val heavy: Boolean = false,
    val allowSelf: Boolean = false,
) {
    /**
     * allow_self is left out of the body entirely unless set, never sent as false.
     */
    fun body(): JsonObject = buildJsonObject {
        put("action", verb)
        put("target", target)
        if (allowSelf) put("allow_self", true)
    }
}
