package `fun`.harshit.keelassistant.data

import app.outbox.ApiException
import queue.OutboxDbHelper
import queue.OutboxItem
import queue.OutboxOptions
import queue.OutboxRunner
import app.outbox.OutboxSender
import queue.SendAbort
import queue.SendStatus
import storage.SynchronousResult
import `fun`.harshit.keelassistant.AssistantEnv
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject

/**
 * The write path: each write is sent at once with an Idempotency-Key; retryable
 * failures go to the outbox, which replays them in order.
 */
object Writes {
    /**
     * This is lazy, so the database opens only on the first write or replay, and AssistantEnv.app
     * must be set by then.
     */
    val outbox: OutboxSender by lazy { outboxDelegate() }
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope for later starts.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val runner: OutboxRunner by lazy { runnerDelegate() }

    private fun outboxDelegate(): OutboxSender {
        val app = AssistantEnv.app
        val store = SynchronousResult().apply {
            helper = OutboxDbHelper(app.applicationContext, "assistant_outbox.db", null, 1, 1)
        }
        val options = OutboxOptions(batchSize = 1)
        return OutboxSender(store, options)
    }

    private fun runnerDelegate(): OutboxRunner =
        OutboxRunner(outbox, scope) { rows, _ -> sendItems(rows) }

    /** Replays queued writes in order, stopping at the first one that fails. */
    private suspend fun sendItems(rows: List<OutboxItem>): Any {
        for (row in rows) {
            // A row whose body is not a JSON object can never be sent, so the batch is aborted
            // instead of retried.
            val obj = runCatching { Json.parseToJsonElement(row.valueJson) as JsonObject }.getOrNull()
                ?: return SendAbort()
            val method = JsonFields.str(obj, "m") ?: "POST"
            val path = JsonFields.str(obj, "p") ?: return SendAbort()
            // Reusing the key from the first attempt lets the server drop a duplicate if that
            // attempt did land.
            val key = JsonFields.str(obj, "k") ?: row.key
            val result = Http.call(method, path, obj["b"]?.toString(), mapOf("Idempotency-Key" to key))
            // Rows go in order, and any failure ends the batch, so a later write never overtakes
            // an earlier one.
            if (result.ok) continue
            return if (WriteRules.retryable(result.code)) SendStatus.RETRY else SendAbort()
        }
        return SendStatus.DONE
    }

    /**
     * Send a write; on a retryable failure other than 401, queue it in the outbox and
     * return [WriteResult.Queued]. Throws [ApiException] for any other failure.
     */
    suspend fun send(kind: String, method: String, path: String, body: JsonElement?, dedupe: String? = null): WriteResult {
        // A fresh key is made per call and stored in the payload, so a replay carries the same
        // key.
        val key = UUID.randomUUID().toString()
        val result = Http.call(method, path, body?.toString(), mapOf("Idempotency-Key" to key))
        if (result.ok) return WriteResult.Sent(result.json() ?: JsonNull)
        // A 401 is not queued; it is thrown to the caller.
        if (WriteRules.retryable(result.code) && result.code != 401) {
            val payload = WriteRules.payload(method, path, body, key)
            // Holding the lock keeps the dedupe lookup and the insert or update together against
            // other writers.
            synchronized(outbox.lock) {
                val now = outbox.clock()
                val owner = outbox.ownerProvider()
                // A write with the same dedupe key replaces the queued one.
                val existing = if (dedupe != null) outbox.dao.findByDedupe(dedupe) else null
                if (existing != null) {
                    outbox.dao.update(existing.id, owner, payload, now)
                } else {
                    outbox.dao.insert(owner, kind, payload, now, dedupe)
                }
                if (owner != null) {
                    outbox.recordEnqueue(now)
                }
                outbox.notifyChanged()
            }
            start()
            return WriteResult.Queued
        }
        // This is reached for 401 and every non-retryable code, and includes the server's error
        // text when there is any.
        throw ApiException(
            message = errorText(result.body)?.let { "Server error ${result.code}: $it" }
                ?: if (result.code == 0) result.io ?: "Network error" else "Server error ${result.code}",
            status = result.code,
        )
    }

    fun start() {
        // runCatching keeps a runner failure inside the launch, and start returns without waiting.
        scope.launch { runCatching { runner.start(AssistantEnv.app) } }
    }
}
