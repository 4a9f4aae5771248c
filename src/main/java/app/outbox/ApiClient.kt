/*
 * Sends authenticated JSON requests to the API and turns every answer into a JsonElement or an
 * ApiException. Each public verb builds its Request.Builder through the private request(path),
 * which reads the token first. call() then enqueues the request and suspends until OkHttp's
 * callback resumes the coroutine. Bodies are parsed leniently: a blank body becomes JsonNull and
 * non-JSON text becomes a JsonPrimitive, while error statuses are reworded by errorText.
 */
package app.outbox

import `fun`.harshit.keelassistant.BuildConfig
import java.io.File
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * JSON calls against the Keel API at [BuildConfig.BASE_URL], each carrying the current token from
 * [tokenProvider] as a Bearer header. GETs may be answered from an HTTP cache in [cacheDir].
 * Any failure is thrown as [ApiException] (status 0 when no response came).
 */
class ApiClient(private val tokenProvider: () -> String?, cacheDir: File) {
    /**
     * Read once at construction. pathBuilder supplies the leading slash, so the base URL is joined
     * without adding a separator of its own.
     */
    val baseUrl: String = BuildConfig.BASE_URL

    /**
     * Keeps the shared client's timeouts and interceptor through newBuilder(), adding only a 10 ×
     * 1024 × 1024 = 10,485,760-byte HTTP cache in cacheDir.
     */
    val client: OkHttpClient = SharedHttpClient.client.newBuilder()
        .cache(Cache(cacheDir, 10L * 1024 * 1024))
        .build()

    /** The path as sent: always starting with a slash. */
    fun pathBuilder(path: String): String = if (path.startsWith("/")) path else "/$path"

    /** GET; with [cache] a cached answer the server allows may be used. */
    suspend fun get(path: String, cache: Boolean = false): JsonElement =
        call(request(path).get().apply { if (!cache) cacheControl(CacheControl.FORCE_NETWORK) })

    /**
     * body is serialized with toString() and sent as application/json.
     */
    suspend fun post(path: String, body: JsonElement): JsonElement = request(path, "POST", body)

    /**
     * With no body given, request() sends the DELETE without a request body.
     */
    suspend fun delete(path: String): JsonElement = request(path, "DELETE")

    /**
     * Every method except DELETE gets a body, because OkHttp's method() refuses methods such as
     * POST or PUT without one. That body is the given JSON, or "{}" when body is null; for
     * example, request("x", "PUT") sends {}.
     */
    suspend fun request(path: String, method: String, body: JsonElement? = null): JsonElement {
        val payload = body?.toString()?.toRequestBody(JSON)
        return call(request(path).method(method, if (method == "DELETE") payload else payload ?: "{}".toRequestBody(JSON)))
    }

    /**
     * The token is read anew for each request. When tokenProvider gives null, this throws
     * ApiException 401 before anything is enqueued. For example, "users" becomes baseUrl +
     * "/users".
     */
    private fun request(path: String): Request.Builder {
        val token = tokenProvider() ?: throw ApiException("Not signed in", 401)
        return Request.Builder().url(baseUrl + pathBuilder(path)).header("Authorization", "Bearer $token")
    }

    /**
     * Bridges OkHttp's asynchronous enqueue into a suspend call, so cancelling the coroutine
     * cancels the HTTP call.
     */
    private suspend fun call(builder: Request.Builder): JsonElement = suspendCancellableCoroutine { cont ->
        val call = client.newCall(builder.build())
        // Registered before enqueue, so a cancellation at any later point reaches the call.
        cont.invokeOnCancellation { call.cancel() }
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // The isActive check avoids resuming a continuation that was already cancelled.
                // Since no response came, the status is 0.
                if (cont.isActive) cont.resumeWithException(ApiException(e.message ?: "Network error", 0))
            }

            override fun onResponse(call: Call, response: Response) {
                // Reads the body and closes the response in one step. A read failure is kept for
                // later rather than thrown out of the callback.
                val read = response.use { runCatching { it.body?.string().orEmpty() } }
                val text = read.getOrDefault("")
                val result = runCatching {
                    // The status check comes first, so a non-2xx answer reports its code even when
                    // its body could not be read (text is then "").
                    if (!response.isSuccessful) throw ApiException(errorText(text, response.code), response.code)
                    // A 2xx answer whose body failed to read is reported with status 0, like a
                    // network failure.
                    read.exceptionOrNull()?.let { throw ApiException(it.message ?: "Network error", 0) }
                    if (text.isBlank()) JsonNull
                    else runCatching { Json.parseToJsonElement(text) }.getOrElse { JsonPrimitive(text) }
                }
                // Exceptions raised by the checks above are held in result and delivered through
                // the continuation.
                if (cont.isActive) result.fold({ cont.resume(it) }, { cont.resumeWithException(it) })
            }
        })
    }

    /**
     * Takes the first non-blank string among error, message and detail in an object body. For
     * example, 422 with {"message":"bad date"} gives "Server error 422: bad date". An unparsable
     * or non-object body gives just "Server error 422".
     */
    private fun errorText(body: String, code: Int): String {
        val obj = runCatching { Json.parseToJsonElement(body) as? JsonObject }.getOrNull()
        val said = listOf("error", "message", "detail")
            .firstNotNullOfOrNull { (obj?.get(it) as? JsonPrimitive)?.content?.takeIf(String::isNotBlank) }
        return if (said != null) "Server error $code: ${said.take(240)}" else "Server error $code"
    }

    private companion object {
        val JSON = "application/json".toMediaType()
    }
}
