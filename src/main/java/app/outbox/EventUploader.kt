/*
 * Uploads queued events in batches and decides, from each server response, which records leave the
 * local queue. drain reads the oldest rows in batches of up to 200, hands each to sendBatch, and
 * stops early when a batch needs retrying, then stores an exponential backoff that later
 * non-forced drains respect. Counters such as sent, failed and attempt live in the shared
 * EventStore.
 */
package app.outbox

import java.util.concurrent.CancellationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import payload.body
import payload.url
import stats.Metrics

internal class EventUploader(
    private val queue: EventQueue,
    private val store: EventStore,
    private val endpoint: String,
    private val tokenProvider: () -> String,
    private val transport: suspend (url: String, json: String) -> UploadResponse,
) {
    companion object

    private enum class UploadResult { DONE, RETRY }

    suspend fun drain(force: Boolean, maxBatches: Int): DrainResult {
        var uploaded = 0
        var rateLimited = false
        // Non-forced calls do no work until the backoff time set by an earlier rate-limited drain
        // has passed.
        if (!force && ClockFunction() < store.getLong("nextAttemptAt")) {
            queue.store.close()
            return DrainResult(false)
        }
        loop@ for (i in 0 until maxBatches) {
            // Read the oldest queued events, at most 200 per batch.
            val db = queue.store
            val limit = 200.coerceIn(1, 200)
            val batch = synchronized(db) {
                db.helper.writableDatabase
                    .rawQuery("SELECT id, json, size, dedupe FROM events ORDER BY id LIMIT $limit", null)
                    .use { cursor ->
                        buildList {
                            while (cursor.moveToNext()) {
                                val id = cursor.getLong(0)
                                val json = cursor.getString(1)
                                cursor.getInt(2)
                                val dedupe = cursor.getString(3)
                                add(EventRecord(json, id, dedupe))
                            }
                        }
                    }
            }
            if (batch.isEmpty()) break
            val before = store.getLong("sent")
            val result = sendBatch(batch)
            // The uploaded count comes from the change in the persistent sent counter, since
            // sendBatch reports only DONE or RETRY.
            uploaded += (store.getLong("sent") - before).toInt()
            if (result == UploadResult.RETRY) {
                rateLimited = true
                break@loop
            }
            // A batch that finished without needing a retry resets the backoff exponent.
            store.putLong("attempt", 0)
        }
        if (!rateLimited) {
            queue.store.close()
            return DrainResult(false)
        }
        val attempt = store.getLong("attempt").toInt()
        store.putLong("attempt", (attempt + 1).toLong())
        // The delay doubles per attempt from 5 s and is capped at 15 minutes: attempt 0 waits 5000
        // ms, attempt 3 waits 40000 ms, and attempt 8 would be 1280000 ms but is capped to 900000
        // ms.
        store.putLong("nextAttemptAt", ClockFunction() + (5000L shl attempt.coerceIn(0, 10)).coerceAtMost(900_000L))
        Metrics.count(store, "retries")
        queue.store.close()
        return DrainResult(true)
    }

    private suspend fun sendBatch(d: List<EventRecord>): UploadResult {
        val response = try {
            transport(url(d, endpoint, tokenProvider()), body(d))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Only the exception type's hash is recorded.
            store.putLong("lastCode", -1)
            // A transport exception records code -1 and a 16-bit hash of the exception class name,
            // and the batch stays queued for retry.
            store.putLong("lastErrHash", (e::class.java.simpleName.hashCode() and 0xffff).toLong())
            e.message.orEmpty().take(60)
            return UploadResult.RETRY
        }
        store.putLong("lastCode", response.code.toLong())
        when {
            response.code in 200..299 -> {
                val obj = try {
                    response.body?.let { Json.parseToJsonElement(it) } as? JsonObject
                } catch (_: Exception) { null }
                // The first of results, rejected or errors that is present is used; an entry is
                // ignored unless it has an integer i and a reason string.
                val arr = obj?.get("results") ?: obj?.get("rejected") ?: obj?.get("errors")
                val rejected = (arr as? JsonArray)?.mapNotNull {
                    val o = it as? JsonObject
                    val i = (o?.get("i") as? JsonPrimitive)?.content?.toIntOrNull()
                    val reason = (o?.get("reason") as? JsonPrimitive)?.content
                    if (i != null && reason != null) Rejection(i, reason) else null
                }.orEmpty()
                // Non-terminal rejections with a valid index stay queued; terminal ones are
                // counted as skipped and removed along with the accepted records.
                val accepted = rejected.filter { it.i in d.indices && !it.isTerminal() }
                val retryIdx = accepted.map { it.i }.toSet()
                val terminal = rejected.filter { it.i in d.indices && it.isTerminal() }
                terminal.forEach { t ->
                    Metrics.count(store, "skipped")
                    Metrics.count(store, "skip_" + t.reason.replace(':', '_'))
                }
                // For a batch of 10 with a retryable rejection at index 2 and a terminal one at
                // index 5, nine records are removed, sent grows by eight and the call returns
                // RETRY.
                val sentRecords = d.filterIndexed { idx, _ -> idx !in retryIdx }
                queue.remove(sentRecords)
                // Only 2xx-accepted records count as sent (terminal = skipped, not sent).
                store.increment("sent", sentRecords.size - terminal.size)
                store.putLong("lastUploadAt", ClockFunction())
                return if (retryIdx.isEmpty()) UploadResult.DONE else UploadResult.RETRY
            }
            response.code == 413 -> {
                // Oversized batch: split in half until it fits; a single record that's
                // still too large is dropped (it can never be sent).
                if (d.size == 1) {
                    queue.remove(d)
                    Metrics.count(store, "failed")
                    Metrics.count(store, "skip_too_large")
                    return UploadResult.DONE
                }
                val mid = d.size / 2
                // If the first half needs a retry, the second half is not attempted; otherwise the
                // second half's result is returned, so a 200-record batch can split into 100, then
                // 50, and so on.
                return sendBatch(d.subList(0, mid)).let { if (it == UploadResult.RETRY) return it; }
                    .let { sendBatch(d.subList(mid, d.size)) }
            }
            // These client errors drop the whole batch and count every record in it as failed.
            response.code == 400 || response.code == 422 -> {
                queue.remove(d)
                store.increment("failed", d.size)
                return UploadResult.DONE
            }
            else -> return UploadResult.RETRY // includes 429
        }
    }
}
