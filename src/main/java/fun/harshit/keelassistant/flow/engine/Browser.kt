/*
 * Turns the browser agent's JSON replies into sites, status, jobs and takeover links, and decides
 * how jobs are listed and what can be done with each one. Replies flow as text into BrowserParse,
 * which never throws on bad input: unreadable text gives null, an empty list or a default value.
 * The jobs it builds can then be sorted with JobRules.order and offered actions from
 * JobRules.actions, both keyed on each job's JobStatus. JSON reading goes through
 * kotlinx.serialization's element tree, not generated serializers.
 */
package `fun`.harshit.keelassistant.flow.engine

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.longOrNull

/**
 * UNKNOWN is what jobOf uses when a reply's status, upper-cased, matches no other name here.
 */
enum class JobStatus { QUEUED, RUNNING, NEEDS_HUMAN, AWAITING_APPROVAL, DONE, FAILED, CANCELLED, UNKNOWN }

/** The browser agent as a whole. */
data class BrowserStatus(val enabled: Boolean = false, val active: Int = 0, val killed: Boolean = false)

/** A site the agent may work on. */
data class BrowserSite(val id: String, val label: String)

/** The server has no browser agent (yet). */
class BrowserUnavailable : Exception("The browser agent is not available on this server")

/** Taking manual control of a job's browser. */
sealed class Control {
    object Idle : Control()
    object Starting : Control()
    data class Active(val url: String) : Control()
    object Releasing : Control()
    data class Failed(val message: String) : Control()
}

/** Adding a missing login through the Vault app. */
enum class CredStep { HINT, IN_VAULT, RETRYING }

enum class JobAction { APPROVE_DENY, OPEN_VAULT, ADD_CREDENTIAL, TAKE_CONTROL, CANCEL }

object JobRules {
    /** Events the server sends about agent jobs. */
    val EVENTS = listOf("browse-job_done", "browse-job_failed", "browse-needs_human", "browse-awaiting_approval")

    /**
     * Statuses in which a job can still be cancelled; DONE, FAILED, CANCELLED and UNKNOWN are left
     * out.
     */
    private val open = setOf(JobStatus.QUEUED, JobStatus.RUNNING, JobStatus.NEEDS_HUMAN, JobStatus.AWAITING_APPROVAL)

    /** Jobs needing the user first, then running ones, then the rest; newest first within each. */
    fun order(jobs: List<BrowserJob>): List<BrowserJob> = jobs.sortedWith(
        compareBy<BrowserJob> {
            // For example, an AWAITING_APPROVAL job created at 5 sorts before a RUNNING job
            // created at 9; within one rank the larger createdAt comes first, and jobs whose
            // createdAt was unreadable (0) come last.
            when (it.status) {
                JobStatus.AWAITING_APPROVAL, JobStatus.NEEDS_HUMAN -> 0
                JobStatus.QUEUED, JobStatus.RUNNING -> 1
                else -> 2
            }
        }.thenByDescending { it.createdAt },
    )

    /** What the user can do with [j] now. */
    fun actions(j: BrowserJob): Set<JobAction> {
        val out = mutableSetOf<JobAction>()
        // A job awaiting approval without an approvalId gets no APPROVE_DENY.
        if (j.status == JobStatus.AWAITING_APPROVAL && j.approvalId.isNotBlank()) out += JobAction.APPROVE_DENY
        // A NEEDS_HUMAN job gets exactly one of OPEN_VAULT, ADD_CREDENTIAL or TAKE_CONTROL, by
        // what it awaits.
        if (j.status == JobStatus.NEEDS_HUMAN) when (j.awaiting) {
            AwaitType.VAULT -> out += JobAction.OPEN_VAULT
            AwaitType.CREDENTIAL_MISSING -> out += JobAction.ADD_CREDENTIAL
            else -> out += JobAction.TAKE_CONTROL
        }
        // CANCEL adds to the others, so a NEEDS_HUMAN job awaiting the vault gives {OPEN_VAULT,
        // CANCEL}.
        if (j.status in open) out += JobAction.CANCEL
        return out
    }
}

/** Reads the browser agent's replies. */
object BrowserParse {
    /**
     * Malformed JSON becomes null, so every parser below falls back instead of throwing.
     */
    private fun root(text: String) = runCatching { Json.parseToJsonElement(text) }.getOrNull()
    /**
     * A missing key, a nested object or array, or a JSON null all read as "".
     */
    private fun JsonObject.s(k: String) = (this[k] as? JsonPrimitive)?.contentOrNull.orEmpty()
    private fun arr(text: String, key: String): List<JsonObject> {
        val r = root(text)
        // Accepts a bare array or an object holding the array under [key]; elements that are not
        // objects are dropped.
        return ((r as? JsonArray) ?: ((r as? JsonObject)?.get(key) as? JsonArray)).orEmpty().mapNotNull { it as? JsonObject }
    }

    private fun jobOf(o: JsonObject): BrowserJob? {
        // The return inside ifBlank leaves jobOf, so entries without an id are dropped by the
        // callers' mapNotNull.
        val id = o.s("id").ifBlank { return null }
        // "running" maps to RUNNING; steps that are not primitives are skipped, and a non-numeric
        // createdAt reads as 0.
        return BrowserJob(
            id, o.s("site"), o.s("task"),
            runCatching { JobStatus.valueOf(o.s("status").uppercase()) }.getOrDefault(JobStatus.UNKNOWN),
            o.s("result"), o.s("error"), AwaitType.of(o.s("awaiting")), o.s("summary"), o.s("why"), o.s("url"),
            o.s("approvalId"), (o["steps"] as? JsonArray).orEmpty().mapNotNull { (it as? JsonPrimitive)?.contentOrNull },
            (o["createdAt"] as? JsonPrimitive)?.longOrNull ?: 0L,
        )
    }

    /**
     * Sites without an id are skipped; a blank label falls back to the id.
     */
    fun sites(text: String): List<BrowserSite> =
        arr(text, "sites").mapNotNull { o -> o.s("id").ifBlank { null }?.let { BrowserSite(it, o.s("label").ifBlank { it }) } }

    fun status(text: String): BrowserStatus {
        // A reply that is not an object gives a disabled status with no active jobs.
        val o = root(text) as? JsonObject ?: return BrowserStatus()
        // active is read from the primitive's text, so 3 and "3" both give 3, while 2.5 gives 0.
        return BrowserStatus(
            (o["enabled"] as? JsonPrimitive)?.booleanOrNull ?: false,
            (o["active"] as? JsonPrimitive)?.contentOrNull?.toIntOrNull() ?: 0,
            (o["killed"] as? JsonPrimitive)?.booleanOrNull ?: false,
        )
    }

    fun jobs(text: String): List<BrowserJob> = arr(text, "jobs").mapNotNull(::jobOf)

    /** A job, bare or under "job"; null when unreadable. */
    fun job(text: String): BrowserJob? {
        val o = root(text) as? JsonObject ?: return null
        // Uses the object under "job" when there is one, otherwise the whole object.
        return jobOf(o["job"] as? JsonObject ?: o)
    }

    /** The takeover link, if the reply carries an allowed one. */
    fun takeover(text: String): Takeover? {
        val o = root(text) as? JsonObject ?: return null
        // A url that TakeoverGuard.allowed rejects gives no takeover at all; a missing expiresAt
        // reads as 0.
        val url = o.s("url").takeIf { TakeoverGuard.allowed(it) } ?: return null
        return Takeover(url, (o["expiresAt"] as? JsonPrimitive)?.longOrNull ?: 0L)
    }
}
