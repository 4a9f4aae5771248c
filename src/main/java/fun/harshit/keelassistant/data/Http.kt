/*
 * Sends one authenticated request to the API base URL plus a path and suspends until it settles.
 * The request carries a bearer token and the caller's headers. It runs on a client derived from
 * the shared one with per-call timeouts, and OkHttp's asynchronous callback is bridged into the
 * coroutine. Every outcome becomes an HttpResult: no token gives 401 without touching the network,
 * and a transport failure or a body that breaks off gives code 0 with the message in io. Anything
 * else keeps the server's status and body text.
 */
package `fun`.harshit.keelassistant.data

import app.outbox.SharedHttpClient
import `fun`.harshit.keelassistant.AssistantEnv
import java.io.IOException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * Raw authenticated one-shot against the Keel API. Returns the
 * [HttpResult] or an error code of 0 on connectivity problems.
 */
object Http {
    /**
     * Media type for the PUT and POST bodies.
     */
    private val JSON = "application/json".toMediaType()

    /**
     * Default arguments are evaluated on each call, so the token is read from AssistantEnv at that
     * moment; timeoutSec caps both the whole call and each read.
     */
    suspend fun call(
        method: String,
        path: String,
        body: String? = null,
        headers: Map<String, String> = emptyMap(),
        token: String? = AssistantEnv.token,
        timeoutSec: Long = 30,
    ): HttpResult {
        val t = token ?: return HttpResult(401, "", "Not signed in")
        // header() replaces any earlier value, so a caller entry named Authorization overrides the
        // bearer token.
        val req = Request.Builder()
            .url(AssistantEnv.api.baseUrl + path)
            .header("Authorization", "Bearer $t")
            .apply { headers.forEach { (k, v) -> header(k, v) } }
            .apply {
                // Matching is exact and case-sensitive, so "PATCH" or "get" is sent as POST; PUT
                // and POST without a body send "{}".
                when (method) {
                    "GET" -> get()
                    "DELETE" -> delete()
                    "PUT" -> put((body ?: "{}").toRequestBody(JSON))
                    else -> post((body ?: "{}").toRequestBody(JSON))
                }
            }
            .build()
        // newBuilder keeps the shared client's connection pool and dispatcher and changes only the
        // timeouts, e.g. 30 seconds by default.
        val client = SharedHttpClient.client.newBuilder()
            .callTimeout(timeoutSec, java.util.concurrent.TimeUnit.SECONDS)
            .readTimeout(timeoutSec, java.util.concurrent.TimeUnit.SECONDS)
            .build()
        return suspendCancellableCoroutine { cont ->
            val call = client.newCall(req)
            // Cancelling the coroutine cancels the network call; the isActive checks below then
            // skip resuming a finished continuation.
            cont.invokeOnCancellation { call.cancel() }
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    if (cont.isActive) cont.resume(HttpResult(0, "", e.message ?: "Network error"))
                }
                override fun onResponse(call: Call, response: Response) {
                    // The response is always closed. A body that breaks off while read fails
                    // like a lost connection, with code 0.
                    val read = response.use {
                        // A response without a body reads as an empty string.
                        runCatching { it.body?.string() ?: "" }
                    }
                    // A non-2xx status such as 404 still carries its body; callers check ok.
                    if (cont.isActive) cont.resume(read.fold({ HttpResult(response.code, it) }, { HttpResult(0, "", it.message ?: "Network error") }))
                }
            })
        }
    }
}
