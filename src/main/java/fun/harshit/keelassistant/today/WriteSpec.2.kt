package `fun`.harshit.keelassistant.today

import kotlinx.serialization.json.JsonObject

/**
 * A typed write: the kind, the HTTP method + path, the body, and a dedupe
 * key (same mutation ⇒ same key).
 */
internal class WriteSpec(
    val kind: String,
    val method: String,
    val path: String,
    val body: JsonObject,
    val dedupe: String,
)
