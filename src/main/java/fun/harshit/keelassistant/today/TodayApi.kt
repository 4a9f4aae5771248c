package `fun`.harshit.keelassistant.today

import `fun`.harshit.keelassistant.AssistantEnv
import `fun`.harshit.keelassistant.data.Reads
import `fun`.harshit.keelassistant.data.WriteResult
import `fun`.harshit.keelassistant.data.Writes
import app.outbox.ApiException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.net.URLEncoder
import java.time.LocalDate

/** Every server call the screen makes, named after what it means. */
object TodayApi {

    /** The summary for today. */
    suspend fun today(): Today =
        TodayJson.parse(Reads.get("/actions/assistant/today", 20000L))
            ?: throw ApiException("The server sent no summary for today", 0)

    /** The agenda for one day. */
    suspend fun plan(date: LocalDate = LocalDate.now()): DayPlan =
        PlanJson.parse(
            Reads.get(
                "/actions/assistant/plan?date=$date",
                60000L,
            ),
            date,
        ) ?: throw ApiException("The server sent no plan", 0)

    /** The task register in every state, over the last [days] days. */
    suspend fun tasks(days: Int = 7): List<Task> =
        TaskJson.parseList(
            Reads.get(
                "/actions/assistant/tasks?state=all&days=$days",
                20000L,
            ),
        )

    /** The operator audit trail over the last [days] days. */
    suspend fun audit(days: Int = 7): Audit =
        AuditJson.parse(
            Reads.get(
                "/actions/assistant/operator/audit?days=$days",
                30000L,
            ),
        )

    /** The activity ledger over the last [days] days. */
    suspend fun ledger(days: Int = 7): List<LedgerEntry> =
        LedgerJson.parseList(
            Reads.get(
                "/actions/assistant/ledger?days=$days",
                30000L,
            ),
        )

    /** The operator permissions. */
    suspend fun policy(): Policy =
        PolicyJson.parse(Reads.get("/actions/assistant/operator/policy", 60000L))
            ?: throw ApiException("The server sent no permissions", 0)

    /** The operator status. */
    suspend fun operatorStatus(): OpStatus =
        OpStatusJson.parse(Reads.get("/actions/assistant/operator/status", 60000L))

    /** Starts a command; when it could not be sent yet it is queued and reported as waiting. */
    suspend fun startCommand(text: String, clientKey: String): Started =
        when (val result = write(TodayWrites.command(text, clientKey))) {
            // A queued write has no server reply yet, so there is no job id to return.
            WriteResult.Queued -> Started.Waiting
            is WriteResult.Sent -> {
                // A sent write whose reply carries no job id is an error, not a waiting command.
                val id = OperatorJson.jobId(result.body)
                    ?: throw ApiException("The server did not start the command", 0)
                Started.Job(id)
            }
        }

    /** One operator job. */
    suspend fun job(id: String): OpJob {
        // Job reads go through AssistantEnv.api rather than Reads.get and pass no timeout. The id
        // is URL-encoded so characters like "/" or "?" cannot change the path.
        val root: JsonElement = AssistantEnv.api.get(
            "/actions/assistant/operator/jobs/${id.enc()}",
            false,
        )
        return OperatorJson.job(root, id) ?: throw ApiException("The server sent no job", 0)
    }

    /** Answers a job's question with a choice and an optional text. */
    suspend fun answerJob(id: String, choice: String, text: String): WriteResult =
        write(TodayWrites.answer(id, choice, text))

    /** Flip the operator kill switch. */
    suspend fun killSwitch(disabled: Boolean) {
        // The write result is dropped, so callers cannot tell whether the switch was sent or
        // queued.
        write(TodayWrites.policy(buildJsonObject { put("disabled", disabled) }))
    }

    /**
     * Every write goes through here so that each spec's dedupe key reaches Writes.send.
     */
    internal suspend fun write(spec: WriteSpec): WriteResult =
        Writes.send(spec.kind, spec.method, spec.path, spec.body, spec.dedupe)

    /** Whether a command was queued for later or is already running under a job id. */
    sealed interface Started {
        // Carries the server's job id, which job() and answerJob() take.
        class Job(val id: String) : Started
        // Nothing to carry until the queued write is sent, so one shared instance serves every
        // call.
        object Waiting : Started
    }

    /** A shared scope for work that must outlive any one screen. */
    val appScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    private const val ASSISTANT_PATH = "/actions/assistant"

    /** URL-encodes a value carried inside a path or query string. */
    private fun String.enc(): String = URLEncoder.encode(this, "UTF-8").replace("+", "%20")
}
