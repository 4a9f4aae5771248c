/*
 * Runs a blocking OkHttp GET on the IO dispatcher and turns every outcome into a FetchResult
 * rather than throwing. Cancellation is the one exception. The request always uses the constructor
 * URL; key plays no part in it.
 */
package `fun`.harshit.keelassistant.data

import app.outbox.ApiException
import app.outbox.FetchResult
import app.outbox.Failure
import app.outbox.Fetcher
import app.outbox.Fresh
import app.outbox.NotModified
import app.outbox.OkHttp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.Request

import java.util.concurrent.CancellationException

// An unauthenticated fetcher for a public URL. Sends the cached ETag and maps
// a 304 to NotModified.
internal class PublicFetcher(private val url: String) : Fetcher {
    override suspend fun fetch(key: String, etag: String?): FetchResult = withContext(Dispatchers.IO) {
        try {
            val request = Request.Builder()
                .url(url)
                .get()
            // A null or empty etag sends no conditional header, so the server returns the full
            // body.
            if (!etag.isNullOrEmpty()) request.header("If-None-Match", etag)
            // use closes the response once the result is built.
            OkHttp.client.value.newCall(request.build()).execute().use { response ->
                when {
                    response.code == 304 -> NotModified
                    // A missing body becomes "". The response's ETag, possibly null, is returned
                    // for the next call.
                    response.isSuccessful -> Fresh(response.body?.string().orEmpty(), response.header("ETag"))
                    else -> Failure(ApiException("Server error ${response.code}", response.code))
                }
            }
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation propagates; otherwise the generic catch below
            // would report it as a Failure.
            throw e
        } catch (e: Exception) {
            Failure(e)
        }
    }
}
