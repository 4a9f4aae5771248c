package `fun`.harshit.keelassistant

import `fun`.harshit.keelassistant.today.TState
import `fun`.harshit.keelassistant.today.Task
import `fun`.harshit.keelassistant.today.TaskJson
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import stubs.StubServer

/** The stand-in backend keeps the Today task register the way TaskJson reads it. */
class StubBackendTest {
    private val stub = StubServer.start()
    private val tasks = "/actions/assistant/tasks?state=all&days=7"

    @After fun stop() = stub.stop()

    private fun call(path: String, body: String? = null, key: String? = null, etag: String? = null): Response =
        OkHttpClient().newCall(Request.Builder().url(stub.url + path)
            .header("Authorization", "Bearer ${StubServer.TOKEN}")
            .apply { key?.let { header("Idempotency-Key", it) }; etag?.let { header("If-None-Match", it) } }
            .apply { body?.let { post(it.toRequestBody("application/json".toMediaType())) } }
            .build()).execute()

    private fun read(etag: String? = null): List<Task> =
        TaskJson.parseList(Json.parseToJsonElement(call(tasks, etag = etag).use { it.body!!.string() }))

    @Test
    fun addedTaskIsListedOnceAndDoneAfterDone() {
        val etag = call(tasks).use { it.header("ETag") }
        assertEquals(304, call(tasks, etag = etag).use { it.code })
        // The same write replayed with its Idempotency-Key is applied once.
        repeat(2) { call("/actions/assistant/tasks", """{"title":"Buy milk"}""", key = "add-1").close() }
        val milk = read(etag).single { it.title == "Buy milk" }
        assertEquals(TState.OPEN, milk.state)
        call("/actions/assistant/tasks/${milk.id}/done", "{}", key = "done-1").close()
        assertEquals(TState.DONE, read().single { it.id == milk.id }.state)
    }
}
