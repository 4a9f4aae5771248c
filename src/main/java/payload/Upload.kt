package payload

import app.outbox.EventRecord
import java.net.URLEncoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** Where a batch of [d] goes: [endpoint] with the batch size and the access token as query. */
fun url(d: List<EventRecord>, endpoint: String, token: String): String =
    endpoint + (if ('?' in endpoint) "&" else "?") + "n=${d.size}&access_token=" + URLEncoder.encode(token, "UTF-8")

/** The batch as `{"events":[{"dedupe":…, "event":…}]}`; the server answers by index i. */
fun body(d: List<EventRecord>): String = buildJsonObject {
    put("events", buildJsonArray {
        d.forEach { r ->
            add(buildJsonObject {
                r.dedupe?.let { put("dedupe", it) }
                put("event", runCatching { Json.parseToJsonElement(r.json) }.getOrElse { JsonPrimitive(r.json) })
            })
        }
    })
}.toString()
