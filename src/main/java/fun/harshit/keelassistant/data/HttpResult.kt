/*
 * Holds one reply's status, body text and optional I/O message.
 */
package `fun`.harshit.keelassistant.data

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

class HttpResult(val code: Int, val body: String, val io: String? = null) {
    val ok get() = code in 200..299
    /**
     * Malformed or empty body gives null.
     */
    fun json(): JsonElement? = runCatching { Json.parseToJsonElement(body) }.getOrNull()
    fun obj(): JsonObject? = json() as? JsonObject
}
