/*
 * Turns each Today mutation into a WriteSpec: a kind label, an HTTP method, a path under the
 * assistant actions route, a JSON body and a dedupe key. Ids inside paths go through enc, and
 * epoch-millisecond times are sent as ISO-8601 instant strings.
 */
package `fun`.harshit.keelassistant.today

import java.net.URLEncoder
import java.time.Instant
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** The typed set of Today mutations. */
internal object TodayWrites {
    private val NONE = buildJsonObject { }

    /**
     * URLEncoder does form encoding, which turns spaces into "+", so those are rewritten to "%20"
     * for use in a path; for example "a b/c" becomes "a%20b%2Fc".
     */
    private fun enc(id: String): String = URLEncoder.encode(id, "UTF-8").replace("+", "%20")

    private const val ASSISTANT_PATH = "/actions/assistant"

    /**
     * The task mutations done, reopen, snooze and dismiss all use the dedupe key "task:$id", built
     * from the raw id rather than the encoded one.
     */
    fun done(id: String): WriteSpec =
        WriteSpec("task.done", "POST", "$ASSISTANT_PATH/tasks/${enc(id)}/done", NONE, "task:$id")

    fun reopen(id: String): WriteSpec =
        WriteSpec("task.reopen", "POST", "$ASSISTANT_PATH/tasks/${enc(id)}/reopen", NONE, "task:$id")

    /**
     * An until of 0 is sent as "1970-01-01T00:00:00Z".
     */
    fun snooze(id: String, until: Long): WriteSpec = WriteSpec(
        "task.snooze", "POST", "$ASSISTANT_PATH/tasks/${enc(id)}/snooze",
        buildJsonObject { put("until", Instant.ofEpochMilli(until).toString()) }, "task:$id",
    )

    /**
     * A null reason leaves the field out of the body instead of sending JSON null.
     */
    fun dismiss(id: String, reason: String?): WriteSpec = WriteSpec(
        "task.dismiss", "POST", "$ASSISTANT_PATH/tasks/${enc(id)}/dismiss",
        buildJsonObject { reason?.let { put("reason", it) } }, "task:$id",
    )

    fun ledgerUndo(id: String): WriteSpec =
        WriteSpec("ledger.undo", "POST", "$ASSISTANT_PATH/ledger/${enc(id)}/undo", NONE, "ledger.undo:$id")

    /**
     * The dedupe key uses the date and block title but not the new start, so repeated moves of one
     * block share a key.
     */
    fun planMove(date: String, block: PlanBlock, newStart: Long): WriteSpec = WriteSpec(
        "plan.move", "POST", "$ASSISTANT_PATH/plan/move",
        buildJsonObject {
            put("date", date)
            put("block", block.title)
            put("start", Instant.ofEpochMilli(newStart).toString())
        },
        "plan.move:$date:${block.title}",
    )

    fun planAccept(date: String): WriteSpec = WriteSpec(
        "plan.accept", "POST", "$ASSISTANT_PATH/plan/accept",
        buildJsonObject { put("date", date) }, "plan.accept:$date",
    )

    /**
     * The dedupe key comes from the caller's clientKey, not the text.
     */
    fun command(text: String, clientKey: String): WriteSpec = WriteSpec(
        "operator.command", "POST", "$ASSISTANT_PATH/operator/command",
        buildJsonObject { put("text", text.trim()) }, "operator.command:$clientKey",
    )

    fun answer(jobId: String, choice: String?, text: String?): WriteSpec = WriteSpec(
        "operator.answer", "POST", "$ASSISTANT_PATH/operator/jobs/${enc(jobId)}/answer",
        buildJsonObject { choice?.let { put("choice", it) }; text?.let { put("text", it) } },
        "operator.answer:$jobId",
    )

    /**
     * The dedupe key uses the trimmed, lowercased title cut to 80 characters; "  Buy Milk " gives
     * "task.add:buy milk".
     */
    fun add(title: String, due: Long?, note: String?): WriteSpec = WriteSpec(
        "task.add", "POST", "$ASSISTANT_PATH/tasks",
        buildJsonObject {
            put("title", title.trim())
            due?.let { put("due", Instant.ofEpochMilli(it).toString()) }
            note?.let { put("note", it) }
        },
        "task.add:" + title.trim().lowercase().take(80),
    )

    /**
     * The dedupe key joins the sorted body keys with "+" and ignores values, so {b, a} gives
     * "operator.policy:a+b".
     */
    fun policy(body: JsonObject): WriteSpec =
        WriteSpec("operator.policy", "PUT", "$ASSISTANT_PATH/operator/policy", body, "operator.policy:${body.keys.sorted().joinToString("+")}")
}
