/*
 * Performs one authenticated conditional GET for a configuration path and maps the outcome to a
 * FetchResult. The bearer token is read at call time, and a stored ETag, when present, is sent as
 * If-None-Match so the server can answer 304. Failures other than coroutine cancellation become
 * FetchResult.Error instead of throwing.
 */
package app.outbox

import `fun`.harshit.keelassistant.data.Reads
import java.util.concurrent.CancellationException
import okhttp3.Request

class ConfigFetcher(private val api: ApiClient, private val path: String, private val etag: String?) {
    suspend fun fetch(): FetchResult = try {
        val token = Reads.currentToken()
            ?: return FetchResult.Error(ApiException("No API token.", 401))
        val requestBuilder = Request.Builder()
            .url(api.baseUrl + api.pathBuilder(path))
            .header("Authorization", "Bearer $token")
            .get()
        if (!etag.isNullOrEmpty()) requestBuilder.header("If-None-Match", etag)
        val response = api.client.newCall(requestBuilder.build()).execute()
        response.use {
            when {
                it.code == 304 -> FetchResult.NotModified
                it.isSuccessful -> {
                    val body = it.body?.string().orEmpty()
                    val newETag = it.header("ETag")
                    FetchResult.Success(body, newETag)
                }
                else -> FetchResult.Error(ApiException("Server error ${it.code}", it.code))
            }
        }
    } catch (e: CancellationException) {
        // Rethrown so coroutine cancellation is not swallowed as an error result.
        throw e
    } catch (e: Exception) {
        FetchResult.Error(e)
    }
}
