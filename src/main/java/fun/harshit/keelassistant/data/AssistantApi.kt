/*
 * AssistantApi turns assistant and connector endpoints into typed Kotlin calls. Most reads go
 * through Reads.get with a per-endpoint number, and the JSON is handed to a parser object for that
 * endpoint. Writes that must survive going offline go through Writes.send, which returns either a
 * sent body or a queued marker. Other writes, and the live WhatsApp reads, call the api client
 * directly. After a read, pending proposals and the auto-reply state are also pushed into
 * AssistantIsland.
 */
package `fun`.harshit.keelassistant.data

import `fun`.harshit.keelassistant.AssistantEnv
import `fun`.harshit.keelassistant.AssistantIsland
import java.net.URLEncoder
import java.util.concurrent.CancellationException
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Typed assistant reads and writes. Pending proposals are synced into the
 * island store after every fetch; answers, undos, setting changes and
 * reminder edits go through [Writes].
 */
object AssistantApi {

    /**
     * URLEncoder form-encodes, so a space becomes "+". A literal plus is already "%2B", so the
     * replace only touches spaces: "morning run" becomes "morning%20run", which is valid in both
     * paths and queries.
     */
    private fun enc(s: String) = URLEncoder.encode(s, "UTF-8").replace("+", "%20")

    private const val ASSISTANT_PATH = "/actions/assistant"

    /**
     * A getter, not a stored value, so every call reads the current AssistantEnv.api instead of
     * one captured when the object was first loaded.
     */
    private val api get() = AssistantEnv.api

    // region -- proposals + settings ----------------------------------------

    suspend fun proposals(status: String): List<Proposal> {
        val path = "$ASSISTANT_PATH/proposals?status=${enc(status)}"
        val list = ProposalJson.parseList(Reads.get(path, 15_000L))
        // Only the pending list is synced, so fetching another status never overwrites the
        // island's pending set.
        if (status == "pending") AssistantIsland.syncProposals(list)
        return list
    }

    suspend fun settings(): AssistantSettings =
        SettingsJson.parse(Reads.get("$ASSISTANT_PATH/settings", 300_000L))

    // endregion

    // region -- writes -------------------------------------------------------

    suspend fun answer(proposal: Proposal, text: String): AnswerOutcome = outcome(
        Writes.send(
            kind = "answer",
            method = "POST",
            path = "$ASSISTANT_PATH/answer",
            body = ProposalJson.answerBody(proposal, text),
            dedupe = "answer:${proposal.id}",
        )
    )

    /**
     * The dedupe key uses the JsonElement's text form, so a string id 7 gives undo:"7" with quotes
     * while a numeric 7 gives undo:7. Undo posts to the same path as answer and differs only in
     * its body.
     */
    suspend fun undo(proposalId: JsonElement): AnswerOutcome = outcome(
        Writes.send(
            kind = "undo",
            method = "POST",
            path = "$ASSISTANT_PATH/answer",
            body = ProposalJson.undoBody(proposalId),
            dedupe = "undo:$proposalId",
        )
    )

    /**
     * This when is an expression, so it must cover every WriteResult case; a new case fails to
     * compile here until it is handled. For Queued, the outcome is built locally without any
     * server reply.
     */
    private fun outcome(w: WriteResult) = when (w) {
        is WriteResult.Sent -> AnswerOutcome.parse(w.body)
        WriteResult.Queued -> AnswerOutcome(
            true, "", "Saved. It will be sent when you are back online.", "", false, "",
        )
    }

    suspend fun pause(paused: Boolean) {
        // This goes straight to the api client, not Writes, so it has no dedupe key and no queued
        // path.
        api.request("$ASSISTANT_PATH/pause", "PUT", SettingsJson.pauseBody(paused))
    }

    suspend fun changeSetting(body: JsonObject) {
        // No dedupe key is given and the WriteResult is dropped, so callers cannot tell whether
        // the change was sent or queued.
        Writes.send(
            kind = "setting",
            method = "PUT",
            path = "$ASSISTANT_PATH/settings",
            body = body,
        )
    }

    // endregion

    // region -- data-screen reads --------------------------------------------

    suspend fun routines(): List<Routine> =
        RoutineJson.parseList(Reads.get("$ASSISTANT_PATH/routines", 600_000L))

    suspend fun runs(kind: String?): List<Run> {
        // The trailing & lets limit follow directly: kind "email" gives runs?kind=email&limit=50,
        // and a null or blank kind gives runs?limit=50.
        val filter = if (kind.isNullOrBlank()) "" else "kind=${enc(kind)}&"
        return RunJson.parseList(Reads.get("$ASSISTANT_PATH/runs?${filter}limit=50", 30_000L))
    }

    suspend fun run(id: String) =
        RunJson.flatten(Reads.get("$ASSISTANT_PATH/runs/${enc(id)}", 60_000L))

    suspend fun briefing(id: String): BriefingState =
        BriefingJson.parse(Reads.get("$ASSISTANT_PATH/briefing?routine=${enc(id)}&date=today", 15_000L))

    /**
     * A reply that is not a JSON object yields null rather than an exception.
     */
    suspend fun stats(): JsonObject? =
        Reads.get("$ASSISTANT_PATH/stats", 120_000L) as? JsonObject

    suspend fun activity(): List<ActivityItem> =
        ActivityJson.parseList(Reads.get("$ASSISTANT_PATH/activity?limit=100", 30_000L))

    /** Pending reminders decide the result; the schedule only adds its `speak`
     *  list, and its failure is rethrown when the reminders can't be read. */
    suspend fun reminders(): Schedule {
        // Any failure here is held in the Result and only surfaces if the reminders read fails
        // too.
        val schedule = runCatching {
            ScheduleJson.parse(Reads.get("$ASSISTANT_PATH/schedule?since=0", 30_000L))
        }
        val pending = try {
            ScheduleJson.parseReminders(Reads.get("$ASSISTANT_PATH/reminders?status=pending", 30_000L))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            null
        }
        // If reminders load and the schedule fails, speak is empty. If reminders fail, the
        // schedule is returned as is, or its exception is thrown when it also failed.
        return if (pending != null) {
            val s = schedule.getOrNull()
            Schedule(reminders = pending, speak = s?.speak.orEmpty())
        } else {
            schedule.getOrThrow()
        }
    }

    // endregion

    // region -- screen endpoints ---------------------------------------------

    suspend fun connectors(): List<Connector> =
        ConnectorLogic.sorted(ConnectorJson.parse(Reads.get("/actions/reauth/status", 60_000L)))

    suspend fun staleSources() =
        Backlog.staleSources(Reads.get("/actions/events-store/health", 60_000L))

    /**
     * The request body is empty; the URL is looked up under several key names. The result is null
     * when the reply is not an object.
     */
    suspend fun googleConnectLink(): String? =
        JsonFields.str(api.post("/actions/google/connect-link", buildJsonObject { }) as? JsonObject,
            "url", "link", "connect_url", "consent_url")

    suspend fun waStatus(): WaStatus = WhatsAppJson.status(Reads.get("/actions/whatsapp/status", 10_000))

    /**
     * Unlike waStatus, this skips Reads and asks the api client directly.
     */
    suspend fun waStatusLive(): WaStatus = WhatsAppJson.status(api.get("/actions/whatsapp/status", false))

    suspend fun waQr(): WaQr =
        WhatsAppJson.qr(api.get("/actions/whatsapp/qr", false))

    suspend fun waPairingCode(): PairingCode? =
        WhatsAppJson.pairing(api.post("/actions/whatsapp/pairing-code", buildJsonObject { }))

    suspend fun waReconnect() {
        api.post("/actions/whatsapp/reconnect", buildJsonObject { })
    }

    suspend fun askAgent(): AskAgent = AskAgentJson.parse(Reads.get("/actions/people/ask_agent", 60_000L))

    suspend fun setAskAgent(on: Boolean) {
        api.request("/actions/people/ask_agent", "PUT", buildJsonObject { put("enabled", on) })
    }

    /**
     * The parsed value, null included, is synced into AssistantIsland before it is returned.
     */
    suspend fun autoReply(): AutoReply? =
        AutoReplyJson.parse(Reads.get("/actions/auto_reply", 30_000L) as? JsonObject)
            .also { AssistantIsland.syncAutoReply(it) }

    suspend fun setAutoReplyTrigger(body: JsonObject) {
        api.post("/actions/auto_reply/trigger", body)
    }

    suspend fun clearAutoReplyTrigger() {
        api.request("/actions/auto_reply/trigger", "DELETE")
    }

    suspend fun editReminder(id: String, body: JsonObject) {
        // Keyed per reminder id, so repeated edits of one reminder share a dedupe key.
        Writes.send(kind = "reminder.edit", method = "PUT",
            path = "$ASSISTANT_PATH/reminder/${enc(id)}", body = body,
            dedupe = "redit:$id")
    }

    suspend fun reminderDone(id: String) {
        // A separate prefix keeps a done call and an edit of the same reminder from sharing a key.
        Writes.send(kind = "reminder.done", method = "POST",
            path = "$ASSISTANT_PATH/reminder/${enc(id)}/done",
            body = buildJsonObject { }, dedupe = "rdone:$id")
    }

    /**
     * The list may sit under any of these key names in the reply.
     */
    suspend fun routineHistory(id: String) =
        JsonFields.list(Reads.get("$ASSISTANT_PATH/routines/${enc(id)}/history", 60_000L),
            "history", "items", "runs", "briefings", "entries")

    suspend fun saveRoutine(routine: Routine) {
        // isNew decides between a POST to the collection and a PUT to the routine's own path.
        if (routine.isNew) api.post("$ASSISTANT_PATH/routines", RoutineJson.body(routine))
        else api.request("$ASSISTANT_PATH/routines/${enc(routine.id)}", "PUT", RoutineJson.body(routine))
    }

    suspend fun deleteRoutine(id: String) {
        api.request("$ASSISTANT_PATH/routines/${enc(id)}", "DELETE")
    }

    suspend fun generateBriefing(routine: Routine, overwrite: Boolean = false) {
        // Passes idRaw as it is; overwrite is false unless the caller asks.
        api.post("$ASSISTANT_PATH/briefing/generate", BriefingJson.generateBody(routine.idRaw, overwrite))
    }

    /** Starts a routine test run. */
    suspend fun startTest(name: String, prompt: String) =
        TestJob.parseStart(api.post("$ASSISTANT_PATH/briefing/test", TestJob.body(name, prompt)))

    /** One poll of a running test job. */
    suspend fun testJob(jobId: String) =
        api.get("$ASSISTANT_PATH/briefing/job/${enc(jobId)}", false)

    // endregion

    // region -- the same calls under the names other screens use -------------

    suspend fun updateRoutine(routine: Routine) = saveRoutine(routine)

    /**
     * Both aliases delegate, so routine saving and deleting stay defined in one place.
     */
    suspend fun removeRoutine(id: String) = deleteRoutine(id)

    /** Writes today's briefing again, over the one there is. */
    suspend fun regenerateBriefing(id: String) {
        // Wraps the string id as a JSON string and always overwrites, where generateBriefing sends
        // idRaw and overwrites only on request.
        api.post("$ASSISTANT_PATH/briefing/generate", BriefingJson.generateBody(JsonPrimitive(id), true))
    }

    /**
     * Parses one raw poll from testJob into a job status.
     */
    suspend fun testStatus(jobId: String) = TestJob.parseStatus(testJob(jobId))

    // endregion
}
