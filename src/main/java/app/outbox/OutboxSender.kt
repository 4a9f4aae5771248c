/*
 * Sends queued outbox rows through a caller-supplied send function and keeps the queue bounded.
 * sendPending lets one flush run at a time through a non-blocking mutex, and skips while the
 * stored nextAttemptAt lies ahead. It then repeatedly trims the queue, takes the oldest batch and
 * applies the send result. Success and terminal failures delete rows and bump counters, while a
 * retry, or a failure naming none of the batch's keys, ends the flush through scheduleRetry.
 * Counters, the attempt number and nextAttemptAt live as store gauges, and each change is pushed
 * to the pending and state flows.
 */
package app.outbox

import android.os.SystemClock
import app.storage.OutboxStore
import `fun`.harshit.keelassistant.AssistantEnv
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import java.security.MessageDigest
import kotlin.coroutines.cancellation.CancellationException
import kotlin.random.Random

// Durable, bounded, FIFO outbox sender with jittered exponential backoff between failed flushes.
class OutboxSender(val store: OutboxStore, private val knobs: OutboxKnobs) {
    /**
     * Wall-clock milliseconds; nextAttemptAt and the age cutoff are both measured on this clock.
     */
    val clock: () -> Long = { System.currentTimeMillis() }
    private val elapsedClock: () -> Long = { SystemClock.elapsedRealtime() }
    /**
     * Uniform value in [0, 1) that drives the backoff jitter.
     */
    private val randomSource: () -> Double = { Random.nextDouble() }
    /**
     * Held while bounds are enforced, so code synchronizing on this same object cannot run
     * alongside trimming.
     */
    val lock = Object()
    val dao: OutboxStore get() = store
    // The account queued rows belong to: the signed-in identity.
    val ownerProvider: () -> String? = { AssistantEnv.identity.identityId() }
    private val mutex = Mutex()
    /**
     * Declared before the flows because snapshotState reads it while they are initialized.
     */
    private var lastError = ""

    private val backoff: Long get() = knobs.backoffBaseMs
    private val maxBackoff: Long get() = knobs.maxBackoffMs
    private val maxRows: Int get() = knobs.maxRows
    private val maxAge: Long get() = knobs.maxAgeMs
    private val maxBytes: Long get() = knobs.maxBytes
    private val batchSize: Int get() = knobs.batchSize
    private val jitter: Double get() = knobs.backoffJitter

    // Diagnostics state + live pending count.
    private val _stateFlow = MutableStateFlow(snapshotState())
    private val _pendingFlow = MutableStateFlow(store.count())

    companion object {
        // SHA-256 of the joined batch, as hex truncated to 32 chars.
        fun digestBatch(batch: List<OutboxEntry>): String {
            val md = MessageDigest.getInstance("SHA-256")
            val joined = batch.joinToString("\n") { "${it.kind}\u0001${it.key}\u0001${it.valueJson}" }
            // 32 hex characters keep the first 16 bytes of the digest.
            return md.digest(joined.toByteArray()).joinToString("") { "%02x".format(it) }.take(32)
        }
    }

    // Drops rows older than maxAge, then the oldest rows while over maxRows or maxBytes.
    private fun enforceBounds(now: Long) {
        // Rows created before this instant are older than maxAge and are deleted first.
        val cutoff = now - maxAge
        val removedAge = synchronized(store) {
            (store.db as OutboxDatabase).writableDatabase
                .compileStatement("DELETE FROM outbox WHERE created < $cutoff").executeUpdateDelete()
        }
        var removedRows = 0
        var iterations = 0
        while ((store.count() > maxRows || storedBytes() > maxBytes) && iterations < 100) {
            // Over maxRows this removes the whole excess at once, e.g. 105 rows with maxRows 100
            // removes 5; when only maxBytes is exceeded it removes one oldest row per pass.
            val toRemove = (store.count() - maxRows).coerceAtLeast(1)
            val removed = synchronized(store) {
                (store.db as OutboxDatabase).writableDatabase
                    .compileStatement("DELETE FROM outbox WHERE id IN (SELECT id FROM outbox ORDER BY id LIMIT $toRemove)")
                    .executeUpdateDelete()
            }
            // Stops when nothing was deleted; otherwise the 100-pass cap bounds the loop.
            if (removed == 0) break
            removedRows += removed
            iterations++
        }
        val evicted = removedAge + removedRows
        if (evicted > 0) {
            // Age and size evictions both add to the cumulative dropped counter.
            store.gaugePut("dropped", store.gaugeGet("dropped") + evicted)
        }
    }

    // Total payload size of all queued rows.
    private fun storedBytes(): Long = synchronized(store) {
        (store.db as OutboxDatabase).writableDatabase
            .rawQuery("SELECT COALESCE(SUM(size),0) FROM outbox", null)
            .use { cursor -> if (cursor.moveToFirst()) cursor.getLong(0) else 0L }
    }

    fun getPendingFlow() = _pendingFlow
    val pending get() = _pendingFlow

    fun recordEnqueue(now: Long) = store.gaugePut("lastEnqueueAt", now)

    /**
     * Lets code that changes the store elsewhere refresh both flows.
     */
    fun notifyChanged() = updateFlows()

    // Обновляет pending- и state-флоу.
    private fun updateFlows() {
        _pendingFlow.value = store.count()
        _stateFlow.value = snapshotState()
    }

    // Drains the outbox in batches under [mutex]; returns at once when another flush holds
    // the lock or the backoff window has not elapsed yet.
    suspend fun sendPending(send: suspend (List<OutboxEntry>, String) -> SendResult): FlushResult {
        // A flush already running makes this call return an empty result instead of waiting.
        if (!mutex.tryLock()) {
            store.count()
            return FlushResult()
        }
        try {
            if (clock() < store.gaugeGet("nextAttemptAt")) {
                store.count()
                return FlushResult()
            }
            var totalSent = 0
            var totalFailed = 0
            var loopAttempt = 0
            val safetyBreaker = 200 // upper bound on batches per flush
            // At most 200 batches per flush, so rows enqueued during the loop cannot keep it
            // running indefinitely.
            while (loopAttempt++ < safetyBreaker) {
                synchronized(lock) {
                    enforceBounds(clock())
                }
                // Oldest rows first, at least one per batch even when batchSize is zero or
                // negative.
                val finalBatch = store.take(batchSize.coerceAtLeast(1))
                if (finalBatch.isEmpty()) break
                // Starts as Retry so a thrown send leaves the batch queued and triggers backoff.
                var result: SendResult = SendResult.Retry
                try {
                    result = send(finalBatch, digestBatch(finalBatch))
                } catch (e: CancellationException) {
                    // Cancellation is rethrown; the finally block still releases the mutex.
                    throw e
                } catch (e: Exception) {
                    // Keeps the error class and message, cut to 120 characters, for the state
                    // snapshot.
                    lastError = "${e.javaClass.simpleName}: ${e.message ?: ""}".take(120)
                }
                when (result) {
                    SendResult.Success -> {
                        store.delete(finalBatch.map { it.id })
                        totalSent += finalBatch.size
                        store.gaugePut("sent", store.gaugeGet("sent") + finalBatch.size)
                        store.gaugePut("attempt", 0L)
                        lastError = ""
                        updateFlows()
                    }
                    is SendResult.Failed -> {
                        val keysArg = result.keys
                        // Null keys make the whole batch terminal; otherwise only rows with a
                        // listed key are dropped and the rest are taken again next pass, e.g.
                        // batch keys a,b,c with keys [b] deletes b only.
                        val terminal = if (keysArg == null) finalBatch else finalBatch.filter { keysArg.contains(it.key) }
                        if (terminal.isEmpty()) {
                            return scheduleRetry()
                        }
                        store.delete(terminal.map { it.id })
                        totalFailed += terminal.size
                        store.gaugePut("failed", store.gaugeGet("failed") + terminal.size)
                        // Only a whole-batch failure resets the retry count; a partial one keeps
                        // it.
                        if (keysArg == null) {
                            store.gaugePut("attempt", 0L)
                        }
                        updateFlows()
                    }
                    SendResult.Retry -> {
                        return scheduleRetry()
                    }
                }
            }
            updateFlows()
            store.count()
            return FlushResult()
        } finally {
            // Released in finally so early returns and exceptions never leave flushing locked.
            mutex.unlock()
            updateFlows()
        }
    }

    // Counts the attempt and schedules the next one with jittered exponential backoff.
    private fun scheduleRetry(): FlushResult {
        // Counts consecutive retries; success or a whole-batch failure sets it back to 0.
        val attempt = store.gaugeGet("attempt").toInt()
        store.gaugePut("attempt", (attempt + 1).toLong())
        val intervalNow = clock()
        val rand = randomSource.invoke()
        // Caps the doubling at 2^20 times the base before clamping to maxBackoff.
        val cappedAttempt = attempt.coerceIn(0, 20)
        val base = backoff shl cappedAttempt
        val raw = base.coerceIn(1L, maxBackoff)
        val alpha = jitter.coerceIn(0.0, 1.0)
        // mult spans 1-alpha to 1+alpha. E.g. base 1000 ms at attempt 3 gives 8000 ms; alpha 0.5
        // and rand 0.25 give mult 0.75, so 6000 ms.
        val mult = (1.0 - alpha) + alpha * 2.0 * rand.coerceIn(0.0, 1.0)
        val interval = (raw * mult).toLong().coerceIn(1L, maxBackoff)
        // sendPending does nothing until the wall clock reaches this time.
        store.gaugePut("nextAttemptAt", intervalNow + interval)
        store.count()
        return FlushResult()
    }

    private fun snapshotState() =
        OutboxState(
            store.count(),
            store.gaugeGet("nextAttemptAt"),
            lastError,
            store.gaugeGet("sent"),
            store.gaugeGet("failed"),
            store.gaugeGet("dropped"),
        )
}
