/*
 * Implements the browser gateway over HTTP. JSON routes go through Rt.api, and their reply text is
 * handed to BrowserParse. Screenshots use a separate OkHttp client that sends the identity token
 * and an optional ETag for conditional fetches. Every call that posts runs inside guard, which
 * maps error codes to the gateway's exceptions, while the four reads are not guarded. Job ids pass
 * through enc before they enter any path.
 */
package `fun`.harshit.keelassistant.flow.providers

import app.outbox.ApiException
import `fun`.harshit.keelassistant.flow.engine.BrowserGateway
import `fun`.harshit.keelassistant.flow.engine.BrowserJob
import `fun`.harshit.keelassistant.flow.engine.BrowserParse
import `fun`.harshit.keelassistant.flow.engine.BrowserUnavailable
import `fun`.harshit.keelassistant.flow.engine.ShotResult
import `fun`.harshit.keelassistant.flow.engine.Takeover
import `fun`.harshit.keelassistant.flow.runtime.Rt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

/**
 * The HTTP half of the Browser gateway.
 * Parsing lives in [BrowserParse]; the guarded calls map:
 *   404 / 405 / 501 on a newly shipped route → [BrowserUnavailable]
 *   423 (the API kill switch)                → IllegalStateException
 * and pass every other ApiException through.
 */
object BrowserApi : BrowserGateway {
    private const val BASE_PATH = "/actions/browser"

    /**
     * Built from the shared client, so it keeps that client's settings, but redirects are off and
     * the whole call is capped at 20 seconds.
     */
    private val http: OkHttpClient by lazy {
        app.outbox.SharedHttpClient.client.newBuilder()
            .followRedirects(false)
            .callTimeout(20, TimeUnit.SECONDS)
            .build()
    }

    private suspend fun <T> guard(newRoute: Boolean = false, block: suspend () -> T): T =
        try {
            block()
        } catch (error: ApiException) {
            when {
                // Only calls flagged newRoute turn 404, 405 or 501 into BrowserUnavailable; on
                // cancel, for example, a 404 stays an ApiException.
                newRoute && error.code in listOf(404, 405, 501) -> throw BrowserUnavailable()
                // The 423 check applies to every guarded call, whether or not it is flagged
                // newRoute.
                error.code == 423 -> throw IllegalStateException(
                    "The browser agent is stopped (kill switch is on)",
                )
                else -> throw error
            }
        }

    // MARK: - Sites, status, jobs

    override suspend fun sites() =
        BrowserParse.sites(Rt.api.get("$BASE_PATH/sites", true).toString())

    override suspend fun status() =
        BrowserParse.status(Rt.api.get("$BASE_PATH/status", false).toString())

    override suspend fun jobs() =
        BrowserParse.jobs(Rt.api.get("$BASE_PATH/jobs", false).toString())

    /**
     * BrowserParse.job yields null for an unreadable reply, so this throws instead of returning
     * null; being unguarded, a 423 here surfaces as a plain ApiException.
     */
    override suspend fun job(id: String): BrowserJob =
        BrowserParse.job(Rt.api.get("$BASE_PATH/jobs/${enc(id)}", false).toString())
            ?: throw IllegalStateException("Unreadable job")

    // MARK: - Lifecycle

    override suspend fun start(site: String, task: String): BrowserJob = guard {
        val reply = Rt.api.post(
            "$BASE_PATH/jobs",
            buildJsonObject {
                put("site", site)
                put("task", task)
            },
        )
        BrowserParse.job(reply.toString()) ?: throw IllegalStateException("Unreadable reply")
    }

    override suspend fun approve(id: String, approved: Boolean, approvalId: String) = guard {
        Rt.api.post(
            "$BASE_PATH/jobs/${enc(id)}/approve",
            buildJsonObject {
                put("approved", approved)
                put("approvalId", approvalId)
            },
        )
        // Ending the block with Unit makes the method return Unit rather than the post's reply.
        Unit
    }

    override suspend fun cancel(id: String) = guard {
        Rt.api.post("$BASE_PATH/jobs/${enc(id)}/cancel", JsonObject(emptyMap()))
        Unit
    }

    /**
     * Flagged as a new route, so a server without it fails with BrowserUnavailable rather than a
     * raw 404, 405 or 501; retryLogin and takeover do the same.
     */
    override suspend fun release(id: String) = guard(newRoute = true) {
        Rt.api.post("$BASE_PATH/jobs/${enc(id)}/release", JsonObject(emptyMap()))
        Unit
    }

    override suspend fun retryLogin(id: String) = guard(newRoute = true) {
        Rt.api.post("$BASE_PATH/jobs/${enc(id)}/retry-login", JsonObject(emptyMap()))
        Unit
    }

    override suspend fun takeover(id: String): Takeover = guard(newRoute = true) {
        val reply = Rt.api.post("$BASE_PATH/jobs/${enc(id)}/takeover", JsonObject(emptyMap()))
        BrowserParse.takeover(reply.toString())
            ?: throw IllegalStateException("No takeover link in the reply")
    }

    override suspend fun kill(active: Boolean) = guard {
        Rt.api.post("$BASE_PATH/kill", buildJsonObject { put("active", active) })
        Unit
    }

    // MARK: - Screenshot (raw bytes, conditional)

    override suspend fun screenshot(id: String, etag: String?, width: Int): ShotResult =
        withContext(Dispatchers.IO) {
            // A missing token fails with the same ApiException shape as an HTTP 401, before any
            // request is sent.
            val token = Rt.identity.token() ?: throw ApiException("No API token", 401)
            val request = Request.Builder()
                .url("https://api.example$BASE_PATH/jobs/${enc(id)}/screenshot?w=$width")
                .header("Authorization", "Bearer $token")
                .apply { etag?.let { header("If-None-Match", it) } }
                .build()
            // use closes the response on every path, including the throws below.
            http.newCall(request).execute().use { response ->
                if (response.code == 304) {
                    // A 304 means the cached image is still current, so no bytes are returned, the
                    // caller's etag is echoed back, and the third argument is true only here.
                    return@use ShotResult(null, etag, true)
                }
                if (!response.isSuccessful) {
                    throw ApiException("Screenshot ${response.code}", response.code)
                }
                // The body may be null; the returned ETag is what the caller should send on its
                // next conditional request.
                ShotResult(response.body?.bytes(), response.header("ETag"), false)
            }
        }

    /**
     * Path-segment encoding, so "a b/c" becomes "a%20b%2Fc"; the slash is escaped and the id stays
     * one path segment.
     */
    internal fun enc(text: String): String = java.net.URLEncoder.encode(text, "UTF-8").replace("+", "%20")
}
