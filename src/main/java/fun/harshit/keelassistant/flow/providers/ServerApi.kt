/*
 * Connects Flow to the server. Most calls go through Rt.api. Watch updates instead go through
 * patch, which uses a private OkHttp client and adds the bearer token from Rt.identity. The
 * trigger catalog lives in three forms: the live server reply, its raw JSON in the kv store under
 * "catalog", and the in-memory cache field. catalog() refreshes the last two, and cachedCatalog()
 * reads them back without any request. Watch calls are serialized through ServerWatches, and
 * server failures surface as ApiException messages.
 */
package `fun`.harshit.keelassistant.flow.providers

import app.outbox.ApiException
import `fun`.harshit.keelassistant.flow.engine.CatalogEntry
import `fun`.harshit.keelassistant.flow.engine.DescribeParser
import `fun`.harshit.keelassistant.flow.engine.PythonTrigger
import `fun`.harshit.keelassistant.flow.engine.ServerCatalog
import `fun`.harshit.keelassistant.flow.engine.ServerJson
import `fun`.harshit.keelassistant.flow.engine.ServerWatches
import `fun`.harshit.keelassistant.flow.engine.ServerWatches.TestResult
import `fun`.harshit.keelassistant.flow.engine.TriggerSpec
import `fun`.harshit.keelassistant.flow.engine.WatchSpec
import `fun`.harshit.keelassistant.flow.runtime.Rt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.put
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

/**
 * Server access for Flow: the trigger catalog (cached in kv), datapoints,
 * family members and watches.
 */
object ServerApi : ServerGateway {

    /**
     * Holds the parsed catalog, or null before the first load. It is volatile so that a write from
     * catalog() is seen by cachedCatalog() on any thread.
     */
    @Volatile private var cache: List<TriggerSpec>? = null
    /**
     * Built from httpClient() only when the first PATCH is sent.
     */
    private val http: OkHttpClient by lazy { httpClient() }

    /**
     * Returns the memory copy when present. Otherwise it parses the kv-stored text once and caches
     * even an empty result, so later calls skip the kv read until catalog() replaces it.
     */
    fun cachedCatalog(): List<TriggerSpec> = cache ?: run {
        val raw = Rt.db.kvGet("catalog")
        (raw?.let { DescribeParser.parseCatalog(it) } ?: emptyList()).also { cache = it }
    }

    override suspend fun catalog(): List<CatalogEntry> {
        val json = Rt.api.get("/actions/flow/catalog", true).toString()
        val live = ServerCatalog.parse(json)
        // An empty parse leaves both the kv text and the cache untouched, so an empty or
        // unreadable reply never erases the last catalog that parsed.
        if (live.isNotEmpty()) {
            Rt.db.kvPut("catalog", json)
            cache = live.map { it.toTrigger() }
        }
        return live
    }

    override suspend fun watches(): List<WatchSpec> =
        ServerWatches.parseList(Rt.api.get("/actions/flow/watch", false).toString())

    /**
     * Returns null on success, or a message. A failed local validation returns its message without
     * sending any request. A failed request returns the ApiException message.
     */
    override suspend fun saveWatch(w: WatchSpec): String? {
        ServerWatches.validate(w)?.let { return it }
        return try {
            // A blank id means a new watch, created with POST. Otherwise the existing watch is
            // updated by PATCH at its encoded id.
            if (w.id.isBlank()) Rt.api.post("/actions/flow/watch", ServerWatches.toJson(w))
            else patch("/actions/flow/watch/${encodePathSegment(w.id)}", ServerWatches.toJson(w))
            null
        } catch (e: ApiException) {
            e.message
        }
    }

    override suspend fun deleteWatch(id: String) {
        Rt.api.delete("/actions/flow/watch/${encodePathSegment(id)}")
    }

    override suspend fun testWatch(w: WatchSpec): TestResult {
        // Sends only the dataPoint and condition fields, so a test needs no id or other watch
        // settings. An unreadable reply becomes an IllegalStateException instead of a null result.
        val body = kotlinx.serialization.json.JsonObject(
            ServerWatches.toJson(w).filterKeys { it == "dataPoint" || it == "condition" },
        )
        return ServerWatches.parseTest(Rt.api.post("/actions/flow/watch/test", body).toString())
            ?: throw IllegalStateException("No answer: the server's reply could not be read")
    }

    override suspend fun setServerKill(active: Boolean, reason: String) {
        Rt.api.post(
            "/actions/flow/killswitch",
            buildJsonObject {
                put("active", active)
                put("reason", reason)
            },
        )
    }

    /** The server's flow settings; [pauseUntil] is when its write pause ends, in epoch seconds. */
    class Config(val pauseUntil: Double)

    /**
     * A reply that is not an object, or whose pause_until is missing or non-numeric, reads as 0.0.
     */
    suspend fun config(): Config =
        Config(((Rt.api.get("$FLOW_PATH/config", false) as? JsonObject)?.get("pause_until") as? JsonPrimitive)?.doubleOrNull ?: 0.0)

    suspend fun setConfig(values: Map<String, Double>) {
        Rt.api.request("$FLOW_PATH/config", "PUT", JsonObject(values.mapValues { JsonPrimitive(it.value) }))
    }

    /**
     * Flattens the reply's "fields" value into an insertion-ordered map via ServerJson.flatten,
     * starting from an empty key prefix.
     */
    override suspend fun datapoint(id: String): Map<String, Any?> {
        val j = Rt.api.get("/actions/flow/datapoint/${encodePathSegment(id)}?maxAgeSec=10", false)
            as? kotlinx.serialization.json.JsonObject
        val out = linkedMapOf<String, Any?>()
        ServerJson.flatten("", j?.get("fields"), out)
        return out
    }

    override suspend fun members(familyId: String): List<String> =
        ServerCatalog.members(Rt.api.get("/actions/flow/families/${encodePathSegment(familyId)}/members", true).toString())

    override suspend fun setWatchEnabled(id: String, enabled: Boolean) {
        patch(
            "/actions/flow/watch/${encodePathSegment(id)}",
            buildJsonObject { put("enabled", enabled) },
        )
    }

    override suspend fun python(): List<PythonTrigger> =
        throw IllegalStateException(PYTHON_UNSUPPORTED_MESSAGE)

    override suspend fun savePython(p: PythonTrigger) =
        throw IllegalStateException(PYTHON_UNSUPPORTED_MESSAGE)

    override suspend fun deletePython(name: String) =
        throw IllegalStateException(PYTHON_UNSUPPORTED_MESSAGE)

    override suspend fun testPython(name: String, source: String, sampleJson: String) =
        throw IllegalStateException(PYTHON_UNSUPPORTED_MESSAGE)

    override suspend fun pythonLogs(name: String) =
        throw IllegalStateException(PYTHON_UNSUPPORTED_MESSAGE)

    /**
     * Runs the blocking OkHttp call on the IO dispatcher. Without a token it throws a 401
     * ApiException at once and sends nothing.
     */
    private suspend fun patch(path: String, body: kotlinx.serialization.json.JsonObject) = withContext(kotlinx.coroutines.Dispatchers.IO) {
        val token = Rt.identity.token() ?: throw ApiException("No API token", 401)
        val req = Request.Builder()
            .url("https://flow.example$path")
            .header("Authorization", "Bearer $token")
            .patch(
                body.toString().toRequestBody("application/json".toMediaType()),
            )
            .build()
        http.newCall(req).execute().use { response ->
            if (!response.isSuccessful) {
                // Uses the "error" string when the body is a JSON object carrying one. Any other
                // body, such as plain text on a 502, yields "Server error 502".
                val msg = runCatching {
                    ((kotlinx.serialization.json.Json.parseToJsonElement(response.body?.string().orEmpty()) as kotlinx.serialization.json.JsonObject)["error"]
                        as kotlinx.serialization.json.JsonPrimitive).content
                }.getOrNull()
                throw ApiException(msg ?: "Server error ${response.code}", response.code)
            }
        }
    }

    /**
     * URLEncoder does form encoding, which writes spaces as "+", and replacing these gives %20 as
     * a path needs. A literal "+" is already %2B, so only spaces change: "a b/c" becomes
     * "a%20b%2Fc".
     */
    private fun encodePathSegment(value: String): String = URLEncoder.encode(value, "UTF-8").replace("+", "%20")

    private const val FLOW_PATH = "/actions/flow"
    private const val PYTHON_UNSUPPORTED_MESSAGE = "Python sandbox routes are not live on the server yet"
    /**
     * Redirects are not followed, so a 3xx reply counts as unsuccessful in patch and is thrown as
     * an ApiException. Each call is capped at 30 seconds.
     */
    private fun httpClient(): OkHttpClient = app.outbox.SharedHttpClient.client.newBuilder()
        .followRedirects(false)
        .callTimeout(30, TimeUnit.SECONDS)
        .build()
}
