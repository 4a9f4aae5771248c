package `fun`.harshit.keelassistant.flow.providers

import app.outbox.ApiException
import kotlin.coroutines.cancellation.CancellationException
import `fun`.harshit.keelassistant.flow.engine.ActionResult
import `fun`.harshit.keelassistant.flow.engine.BrowserGateway
import `fun`.harshit.keelassistant.flow.engine.FlowProvider
import `fun`.harshit.keelassistant.flow.engine.ProviderDescription
import `fun`.harshit.keelassistant.flow.engine.Sensitivity

/**
 * The server browser agent as a flow action: starts an agent job for a task on a
 * registered site through [BrowserGateway] and reports the job id and status.
 */
object BrowserProvider : FlowProvider {
    override val id = "browser_agent"

    /** Gateway used to start jobs; defaults to [BrowserApi]. */
    var gateway: BrowserGateway = BrowserApi

    override fun describe() = ProviderDescription(id, "Browser agent", actions = listOf(act(
        "browser_job_start", "Start a browser agent job",
        "Asks the server browser agent to do a task on a registered site. Sensitive: it may log in and click.",
        sens = Sensitivity.SENSITIVE,
        fields = listOf(
            f("site", required = true, hint = "a site id from Browser agent > Start"),
            f("task", required = true),
        ),
        outputs = listOf(f("jobId"), f("status")),
    )))

    override suspend fun invoke(action: String, args: Map<String, String>): ActionResult {
        // This provider has a single action; every other name fails.
        if (action != "browser_job_start") return fail("Unknown action $action")
        val site = args["site"].orEmpty().trim()
        val task = args["task"].orEmpty().trim()
        // Both are trimmed, so whitespace-only values fail here without calling the gateway.
        if (site.isEmpty() || task.isEmpty()) return fail("site and task are required")
        // For example, an ApiException with code 404 is not retryable, while a 503 or any non-API
        // exception is. Messages are cut to 160 characters.
        return try {
            val job = gateway.start(site, task)
            // The status is the enum name lowercased, so RUNNING is reported as "running".
            ok("Job ${job.id} started", "jobId" to job.id, "status" to job.status.name.lowercase())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Server errors below 500 are not retryable; anything else is.
            ActionResult(
                false,
                message = (e.message ?: "failed").take(160),
                retryable = e !is ApiException || e.code >= 500,
            )
        }
    }
}
