package `fun`.harshit.keelassistant.data

import kotlinx.coroutines.delay
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.util.concurrent.CancellationException

/**
 * Contract for a background test job: start, then poll until it ends.
 * Body building, response parsing and disposition classification only, plus
 * the polling loop that drives a caller-supplied fetch.
 */
object TestJob {

    /** Delay between polls. */
    const val POLL_MS = 5_000L

    /** Hard ceiling on the total wait. */
    const val MAX_MS = 720_000L

    class Status(
        val state: String,
        val script: String,
        val error: String?,
        /** Sources reported as missing by the backend. */
        val sourcesMissing: List<String> = emptyList(),
    ) {
        /**
         * A terminal state counts as done only when a script came back; an empty script in a
         * terminal state is not done.
         */
        val done: Boolean get() = state in setOf("done", "ready", "complete", "completed", "finished") && script.isNotBlank()
        /**
         * A terminal state with a blank script is a failure only when an error is present. Without
         * one it is neither done nor failed, so polling continues until the tick limit.
         */
        val failed: Boolean get() = state in listOf("failed", "error", "failure") || (state in listOf("done","ready","complete","completed","finished") && script.isBlank() && error != null)
        val running: Boolean get() = !done && !failed && !timedOut
        val timedOut: Boolean get() = state == "timeout"
    }

    /** Request body; a blank name falls back to "Test". */
    fun body(name: String, prompt: String) = buildJsonObject {
        put("name", name.trim().ifBlank { "Test" })
        put("prompt", prompt.trim())
    }

    /** The job id, tolerant of key spelling variants. */
    fun parseStart(element: JsonElement): String? {
        val o = element as? JsonObject ?: return null
        return JsonFields.str(o, "job_id", "jobId", "id")
    }

    /** One poll response. Unknown / absent state is treated as still running. */
    fun parseStatus(element: JsonElement): Status {
        // A body that is not a JSON object reads as still running rather than failing the poll.
        val o = element as? JsonObject ?: return Status("running", "", null)
        val script = JsonFields.str(o, "script", "spoken", "text").orEmpty()
        val ready = JsonFields.bool(o, "ready")
        val state = JsonFields.str(o, "status", "state")
            ?: when {                       // no explicit state: derive it from `ready`
                ready == true && script.isNotBlank() -> "done"
                else -> "running"
            }
        return Status(
            state = state.lowercase(),
            script = script,
            error = JsonFields.str(o, "error", "message"),
            sourcesMissing = JsonFields.strings(o["sources_missing"]),
        )
    }

    /**
     * Poll until the job finishes, fails, or [maxMs] elapses — reporting each
     * status through [onTick] with a 1-based tick. Transport errors are
     * tolerated up to three in a row; a missing job ends the wait at once.
     * Caller cancellation propagates.
     */
    suspend fun poll(
        fetch: suspend () -> JsonElement,
        pollMs: Long = POLL_MS,
        maxMs: Long = MAX_MS,
        onTick: (Status, Int) -> Unit = { _, _ -> },
    ): Status {
        // With the defaults, 720000 / 5000 = 144 ticks. A pollMs larger than maxMs still gives one
        // tick.
        val maxTicks = (maxMs / pollMs).toInt().coerceAtLeast(1)
        var failures = 0
        for (tick in 1..maxTicks) {
            // The delay comes before each fetch, so the first fetch happens pollMs after the
            // start.
            delay(pollMs)
            val status = try {
                // Any successful fetch resets the count, so only consecutive failures end the
                // wait.
                parseStatus(fetch()).also { failures = 0 }
            } catch (c: CancellationException) {
                throw c
            } catch (t: Throwable) {
                if (Net.isMissing(t)) {
                    return Status("failed", "", "The server no longer knows this test.")
                }
                // A failed fetch still uses up its tick and skips onTick.
                failures++
                if (failures < 3) continue   // a blip — keep polling
                // Repeated transport failure: end the wait.
                return Status("failed", "", Net.friendly(t, "the test result"))
            }
            onTick(status, tick)
            if (status.done || status.failed) return status
        }
        // Integer minutes: the default 720000 ms gives "12 minutes", and under a minute gives 0.
        return Status(
            state = "timeout", script = "",
            error = "The test took longer than ${maxMs / 60_000} minutes. Try again later.",
        )
    }
}
