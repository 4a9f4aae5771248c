/*
 * Runs the flow actions "get" and "post" against HTTP hosts. invoke turns the url argument into a
 * URL and checks its host against the configured allowlist, by exact or subdomain match. It then
 * sends the request through the app's API client when the host equals the API base URL's host, or
 * otherwise through a lazily built OkHttp client. Responses become outputs in result, and
 * exceptions become failed ActionResults whose transient flag marks server errors. describe
 * supplies the action metadata that the flow engine shows.
 */
package `fun`.harshit.keelassistant.flow.providers

import app.outbox.ApiException

import `fun`.harshit.keelassistant.flow.engine.ActionResult
import `fun`.harshit.keelassistant.flow.engine.Allowlists
import `fun`.harshit.keelassistant.flow.engine.FieldType
import `fun`.harshit.keelassistant.flow.engine.FlowProvider
import `fun`.harshit.keelassistant.flow.engine.ProviderDescription
import `fun`.harshit.keelassistant.flow.engine.Sensitivity
import `fun`.harshit.keelassistant.flow.engine.ServerJson
import `fun`.harshit.keelassistant.flow.runtime.Rt

import java.net.URI
import java.util.concurrent.TimeUnit

import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * `http` — HTTP client limited to allowlisted hosts and their subdomains.
 * Requests to the app's own API host go through its API client; other
 * allowlisted hosts go through OkHttp.
 */
object HttpProvider : FlowProvider {
    override val id = "http"

    /**
     * Redirects are turned off, so a redirect response cannot send the request on to a host that
     * was never checked against the allowlist. Each call is capped at 30 seconds in all.
     */
    private val client: OkHttpClient by lazy {
        app.outbox.SharedHttpClient.client.newBuilder()
            .followRedirects(false)
            .followSslRedirects(false)
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .callTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    override fun describe() = ProviderDescription(
        id, "HTTP",
        actions = listOf(
            act(
                "get", "GET request",
                "Host must be in the allowlist (Safety). Default: server.example",
                Sensitivity.NORMAL,
                listOf(
                    f("url", "URL", FieldType.URL, true, kind = "host"),
                ),
                listOf(
                    f("status", sample = "200"),
                    f("body", sample = "{}"),
                    f("json", "json.<field> values"),
                ),
                true,
            ),
            act(
                "post", "POST request",
                "Sends data to an allowlisted host. Sensitive: needs confirmation",
                Sensitivity.SENSITIVE,
                listOf(
                    f("url", "URL", FieldType.URL, true, kind = "host"),
                    f("body", "Body (JSON or text)"),
                ),
                listOf(f("status", sample = "200"), f("body", sample = "{}")),
            ),
        ),
    )

    override suspend fun invoke(action: String, args: Map<String, String>): ActionResult =
        withContext(Dispatchers.IO) {

            var url = args["url"].orEmpty().trim()
            if (!url.contains("://")) url = "https://$url"
            val host = Allowlists.hostOf(url) ?: return@withContext fail("Invalid URL")

            // The exact match is checked first. The subdomain check needs a leading dot, so with
            // "example.com" allowed, "api.example.com" passes but "badexample.com" fails.
            if (host !in Rt.config.httpHosts.map { it.lowercase() }) {
                // Also allow subdomains of an allowlisted host.
                val ok = Rt.config.httpHosts.any { host.endsWith(".${it.lowercase()}") }
                if (!ok) return@withContext fail("Host $host is not in the allowlist")
            }

            try {
                // Requests to the app's own server go through its API client.
                if (host == URI(Rt.api.baseUrl).host) {
                    // Only the raw path and query are passed on, so the scheme and port in url
                    // play no part on this route.
                    val path = URI(url).rawPath ?: "/"
                    val query = URI(url).rawQuery?.let { "?$it" }.orEmpty()
                    // Here anything other than "get" is sent as a POST. The OkHttp route below
                    // does the reverse and treats anything other than "post" as a GET.
                    val el = if (action == "get") {
                        Rt.api.get(path + query, false)
                    } else {
                        val body = runCatching {
                            Json.parseToJsonElement(args["body"].orEmpty())
                        }.getOrElse { JsonObject(mapOf("text" to JsonPrimitive(args["body"].orEmpty()))) }
                        Rt.api.post(path + query, body)
                    }
                    // The status is always reported as 200, because failures from the API client
                    // arrive as ApiException instead.
                    return@withContext result(200, el.toString())
                }

                val req = Request.Builder().url(url).header("User-Agent", "KeelFlow/0.1")
                if (action == "post") {
                    val body = args["body"].orEmpty()
                    // The media type is guessed from the first non-blank character, so "[1,2]" is
                    // sent as text/plain.
                    val mt = if (body.trimStart().startsWith("{")) "application/json" else "text/plain"
                    req.post(body.toRequestBody(mt.toMediaType()))
                } else {
                    req.get()
                }
                client.newCall(req.build()).execute().use { resp ->
                    result(resp.code, resp.body?.string().orEmpty(), resp.isSuccessful)
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that a cancelled flow is not reported as a failed
                // action.
                throw e
            } catch (e: ApiException) {
                // Only server codes of 500 and above are marked transient. Messages are cut to 160
                // characters.
                ActionResult(false, message = "Server said ${e.code}: ${e.message}".take(160),
                    transient = e.code >= 500)
            } catch (e: Exception) {
                ActionResult(false, message = (e.message ?: e.javaClass.simpleName).take(160),
                    transient = true)
            }
        }

    /**
     * Outputs keep insertion order, with status and body first, then any flattened "json" entries.
     * Only the first 60 entries are kept. The body output is cut to 2000 characters, but flatten
     * parses the full body, and a body that is not JSON leaves only status and body.
     */
    private fun result(code: Int, body: String, ok: Boolean = true): ActionResult {
        val outputs = mutableMapOf("status" to code.toString(), "body" to body.take(2000))
        runCatching { ServerJson.flatten("json", Json.parseToJsonElement(body), outputs) }
        return ActionResult(
            ok, outputs.entries.take(60).associate { it.key to it.value },
            message = "HTTP $code",
            transient = code >= 500,
        )
    }
}
