package app.outbox

import android.content.ContentValues
import app.storage.OutboxStore

/** Records waiting for upload, in the `events` table of [store]'s database. */
class EventQueue(val store: OutboxStore) {
    fun add(json: String, dedupe: String? = null): Long = synchronized(store) {
        store.helper.writableDatabase.insert("events", null, ContentValues().apply {
            put("json", json)
            put("size", json.toByteArray().size)
            put("dedupe", dedupe)
        })
    }

    fun remove(records: List<EventRecord>) = synchronized(store) {
        val db = store.helper.writableDatabase
        records.forEach { db.delete("events", "id = ?", arrayOf(it.id.toString())) }
    }
}

/** The uploader's counters and deadlines. */
typealias EventStore = PrefsStore

class EventRecord(val json: String, val id: Long, val dedupe: String?)

/** [rateLimited]: the drain stopped early and set a backoff deadline. */
class DrainResult(val rateLimited: Boolean)

class UploadResponse(val code: Int, val body: String?)

/** The server refused record [i] of a batch for [reason]; only a few reasons are worth a retry. */
class Rejection(val i: Int, val reason: String) {
    fun isTerminal(): Boolean = reason.substringBefore(':') !in RETRYABLE

    private companion object {
        val RETRYABLE = setOf("retry", "rate_limited", "throttled", "busy", "unavailable", "timeout")
    }
}
