package `fun`.harshit.keelassistant

import `fun`.harshit.keelassistant.data.JsonFields
import `fun`.harshit.keelassistant.data.ManageErrors
import `fun`.harshit.keelassistant.data.errorText
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** The Instagram session Keel Browser hands over: checked before it is offered, and the server's answer in words. */
object IgHandoff {
    /** A hand-off made longer ago than this is refused, so an old intent sends nothing. */
    private const val MAX_AGE_S = 10 * 60L

    sealed interface Parsed {
        /** [body] is the session as it goes to the server. */
        class Ok(val body: String) : Parsed
        class Bad(val words: String) : Parsed
    }

    class Outcome(val title: String, val words: String?)

    /** Checks [raw], the JSON Keel Browser sent, against the clock [nowSec] (epoch seconds). */
    fun parse(raw: String?, nowSec: Long): Parsed {
        if (raw.isNullOrBlank()) return Parsed.Bad("Keel Browser sent no session.")
        val o = runCatching { Json.parseToJsonElement(raw) as? JsonObject }.getOrNull()
            ?: return Parsed.Bad("What Keel Browser sent is not a session this app can read.")
        if (!hasSessionId(o)) return Parsed.Bad("The session has no Instagram login in it. Log in to Instagram in Keel Browser first.")
        val expiresS = JsonFields.timeMs(o, "expires_at", "expires", "exp")?.div(1000)
        if (expiresS != null && expiresS <= nowSec) return Parsed.Bad("That session has already run out. Log in to Instagram in Keel Browser again.")
        val madeS = JsonFields.timeMs(o, "created_at", "at", "ts")?.div(1000)
        if (madeS != null && nowSec - madeS > MAX_AGE_S) return Parsed.Bad("That hand-off is too old. Tap the button in Keel Browser again.")
        return Parsed.Ok(raw)
    }

    /** The sessionid cookie, as a key, a {name, value} cookie or inside a Cookie header string. */
    private fun hasSessionId(e: JsonElement?): Boolean = when (e) {
        is JsonObject -> !JsonFields.str(e, "sessionid").isNullOrBlank() ||
            (JsonFields.str(e, "name") == "sessionid" && !JsonFields.str(e, "value").isNullOrBlank()) ||
            e.values.any { hasSessionId(it) }
        is JsonArray -> e.any { hasSessionId(it) }
        is JsonPrimitive -> e.isString && Regex("(^|[;\\s])sessionid=[^;\\s]").containsMatchIn(e.content)
        else -> false
    }

    /** The answer of PUT /actions/reauth/instagram/session, [code] 0 meaning no connection. */
    fun outcome(code: Int, body: String): Outcome =
        if (code in 200..299) {
            Outcome("Instagram is connected", "Your server is logged in with this session.")
        } else {
            Outcome("Nothing was changed", ManageErrors.words(ManageErrors.kind(code, body), errorText(body)))
        }
}
