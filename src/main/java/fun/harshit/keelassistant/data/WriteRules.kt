package `fun`.harshit.keelassistant.data

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

// The payload the outbox stores is { m, p, b, k }: method, path, body and idempotency key.

/** Which failures earn a retry instead of a permanent drop. */
object WriteRules {
    /**
     * Transport failure (0), 401, timeout (408), throttle (429) and 5xx are worth
     * re-sending; any other code is terminal.
     */
    fun retryable(code: Int): Boolean =
        code == 0 || code == 401 || code == 408 || code == 429 || code >= 500

    /** Build the opaque payload the outbox stores, under a fixed idempotency [key]. */
    fun payload(method: String, path: String, body: JsonElement?, key: String? = null): String =
        buildJsonObject {
            // sendItems reads exactly these short keys back, so renaming any of them breaks replay
            // of rows already stored.
            put("m", method)
            put("p", path)
            // A null body is left out, and replay then sends no body.
            body?.let { put("b", it) }
            // Without k, replay falls back to the outbox row's own key.
            key?.let { put("k", it) }
        }.toString()
}
