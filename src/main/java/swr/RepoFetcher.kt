/*
 * Does the network half of cached reads: a conditional GET of BASE_URL plus the key, run on the IO
 * dispatcher and mapped to a FetchResult. A 304 becomes NotModified, a 2xx becomes Success with
 * its body and ETag, and any other status becomes an Error that carries that code.
 */
package swr

import app.outbox.ApiException
import app.outbox.FetchResult
import app.outbox.Fetcher
import `fun`.harshit.keelassistant.BuildConfig
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/** Conditional GET of an API path (the key) with the current Bearer token. */
class RepoFetcher(private val tokenProvider: () -> String?, private val api: OkHttpClient) : Fetcher {
    override suspend fun fetch(key: String, etag: String?): FetchResult = withContext(Dispatchers.IO) {
        try {
            // With no token there is no request at all: the result is a 401 error.
            val token = tokenProvider() ?: return@withContext FetchResult.Error(ApiException("Not signed in", 401))
            val request = Request.Builder().url(BuildConfig.BASE_URL + key).header("Authorization", "Bearer $token").get()
            if (!etag.isNullOrEmpty()) request.header("If-None-Match", etag)
            api.newCall(request.build()).execute().use { response ->
                when {
                    response.code == 304 -> FetchResult.NotModified
                    response.isSuccessful -> FetchResult.Success(response.body?.string().orEmpty(), response.header("ETag"))
                    else -> FetchResult.Error(ApiException("Server error ${response.code}", response.code))
                }
            }
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation still cancels; every other exception, such
            // as an IO failure, becomes an Error result.
            throw e
        } catch (e: Exception) {
            FetchResult.Error(e)
        }
    }
}
