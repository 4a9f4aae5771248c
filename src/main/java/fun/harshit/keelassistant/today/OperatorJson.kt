package `fun`.harshit.keelassistant.today

import `fun`.harshit.keelassistant.data.JsonFields
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

object OperatorJson {
    // A citation is either a plain string or an object rendered as
    // "source: text"; blank ones are dropped.
    fun citation(x: JsonElement): String? = when (x) {
        is JsonPrimitive -> x.contentOrNull?.takeIf { it.isNotBlank() }
        is JsonObject -> {
            val parts = listOf(
                JsonFields.str(x, "source", "app", "from"),
                JsonFields.str(x, "text", "title", "snippet", "summary", "id"),
            ).filterNotNull()
            // Only the parts that exist are joined, so an object with just text yields that text
            // alone.
            parts.joinToString(": ").takeIf { it.isNotBlank() }
        }
        else -> null
    }

    fun job(e: JsonElement, fallbackId: String = ""): OpJob? {
        // Non-object input yields null, whereas OpStatusJson.parse returns a default status
        // instead.
        val o = e as? JsonObject ?: return null
        // A missing tool, summary or result becomes an empty string, and so does a non-primitive
        // result.
        val steps = JsonFields.list(o["steps"]).map {
            JobStep(
                tool = JsonFields.str(it, "tool", "name") ?: "",
                summary = JsonFields.str(it, "summary", "text") ?: "",
                result = (it["result"] as? JsonPrimitive)?.contentOrNull ?: "",
            )
        }
        // A need without question, text or prompt is dropped.
        val needs = JsonFields.list(o["needs"]).mapNotNull {
            JsonFields.str(it, "question", "text", "prompt")
                ?.let { q -> JobNeed(q, JsonFields.strings(it["options"])) }
        }
        val raw = JobStatus.parse(JsonFields.str(o, "status", "state"))
        // A queued job that lists pending questions under `needs` is waiting
        // on the user: report it as NEEDS_INPUT.
        val status = if (raw == JobStatus.QUEUED && needs.isNotEmpty()) JobStatus.NEEDS_INPUT else raw
        // The id falls back to fallbackId when none is found; blank citations are dropped, then at
        // most 8 are kept.
        return OpJob(
            id = jobId(o) ?: fallbackId,
            status = status,
            steps = steps,
            answer = JsonFields.str(o, "answer", "reply") ?: "",
            citations = (o["citations"] as? JsonArray)?.mapNotNull { citation(it) }
                .orEmpty().take(8),
            draftCreated = (JsonFields.idRaw(o, "draft_created", "draftCreated")
                as? JsonPrimitive)?.contentOrNull,
            error = JsonFields.str(o, "error"),
            needs = needs,
        )
    }

    // Accept the job id both bare and wrapped ({job: {id: ...}}), camel &
    // snake keys. Null if none is found.
    fun jobId(e: JsonElement): String? {
        val o = e as? JsonObject ?: return null
        (JsonFields.idRaw(o, "job_id", "id", "jobId", "job") as? JsonPrimitive)?.contentOrNull?.let { return it }
        // Reached when no key held a primitive, e.g. "job" is an object; only its "id" key is
        // read.
        val nested = o["job"] as? JsonObject ?: return null
        return (JsonFields.idRaw(nested, "id") as? JsonPrimitive)?.contentOrNull
    }
}
