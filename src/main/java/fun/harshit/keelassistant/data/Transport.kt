package `fun`.harshit.keelassistant.data

import app.outbox.SwrState
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

/** Compact relative age ("12 min ago") of the last fetch; "" until known. */
fun SwrState<*>.ageLabel(now: Long = System.currentTimeMillis()): String =
    if (fetchedAt <= 0L) "" else TimeFmt.ago(fetchedAt, now)

/** Pull a readable message (at most 240 chars) out of an error body, or null. */
fun errorText(body: String): String? = runCatching {
    // Non-object JSON returns null here, and unparsable bodies become null through runCatching.
    val o = Json.parseToJsonElement(body) as? JsonObject ?: return null
    // The first key present wins, in the order error, message, detail.
    JsonFields.str(o, "error", "message", "detail")?.take(240)
}.getOrNull()
