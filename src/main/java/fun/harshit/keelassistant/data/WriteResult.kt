package `fun`.harshit.keelassistant.data

import kotlinx.serialization.json.JsonElement

/** Outcome of a write: sent now, or queued for retry. */
sealed interface WriteResult {
    /**
     * Queued carries no body, because the outbox replay discards the server's reply.
     */
    object Queued : WriteResult
    class Sent(val body: JsonElement) : WriteResult
}
