package `fun`.harshit.keelassistant.data

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** Calls to the server manager, sent with the manage token. Sealed result so the UI never guesses. */
object ManageApi {
    const val M = "/actions/manage"

    sealed interface R {
        class Ok(val json: JsonElement) : R
        class Err(val kind: ManageError, val text: String?) : R {
            /**
             * The message is built on each read from the kind and the server text.
             */
            val words: String get() = ManageErrors.words(kind, text)
        }
    }

    suspend fun call(method: String, path: String, body: String? = null,
                     longTimeout: Boolean = false, gated: Boolean = false): R {
        // Without a usable token the request is never sent and the result is Locked. A gated call
        // also needs a fresh unlock.
        val token = ManageVault.usableToken()?.takeIf { !gated || ManageVault.fresh() }
            ?: return R.Err(ManageError.Locked, null)
        val r = Http.call(
            method = method,
            path = M + path,
            body = body,
            headers = mapOf("X-Keel-Manage" to token),
            // Long-running calls get 90s, everything else 25s.
            timeoutSec = if (longTimeout) 90L else 25L,
        )
        // Only a non-ok response is mapped to an error kind, using its code and body.
        return if (r.ok) R.Ok(r.json() ?: JsonNull)
        else R.Err(ManageErrors.kind(r.code, r.body), errorText(r.body))
    }

    suspend fun get(path: String): R = call("GET", path)

    /** Turns the server manager on or off. */
    suspend fun setEnabled(on: Boolean): R =
        call("PUT", "/switch", buildJsonObject { put("enabled", on) }.toString())
}
