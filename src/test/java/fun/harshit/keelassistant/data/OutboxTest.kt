/*
 * Tests writes and reads against a local HttpServer on a port chosen when the class is set up.
 * Before each test, signIn registers the launcher identity provider and points the backend at that
 * port; after each test, leave clears it. serve starts a server on the port with a handler that
 * returns a status and body. Until a test calls serve nothing listens, so requests fail to connect
 * and the app sees itself as offline. The tests cover queueing and replay under an idempotency
 * key, refusal when signed out, a notification action that answers a proposal, and ETag
 * revalidation of a cached read.
 */
package `fun`.harshit.keelassistant.data

import android.app.NotificationManager
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import app.outbox.ApiException
import `fun`.harshit.keelassistant.AssistantEnv
import `fun`.harshit.keelassistant.CrashGuard
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.LauncherIdentityProvider

/** Writes queue offline and replay once the server answers; reads revalidate with ETags. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class OutboxTest {
    /** The launcher with nobody signed in: no row. */
    class SignedOut : ContentProvider() {
        override fun onCreate() = true
        /**
         * An empty cursor with the token and identity_id columns is how this provider reports that
         * nobody is signed in.
         */
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf("token", "identity_id"))
        override fun getType(u: Uri): String? = null
        override fun insert(u: Uri, v: ContentValues?): Uri? = null
        override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
        override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Binds an ephemeral port and closes the socket at once, keeping only the number for the
     * backend URL and for serve.
     */
    private val port = ServerSocket(0).use { it.localPort }

    @Before
    fun signIn() {
        Robolectric.setupContentProvider(LauncherIdentityProvider::class.java, "com.example.studylauncher.identity")
        System.setProperty("keel.backend", "http://127.0.0.1:$port")
    }

    @After
    fun leave() {
        System.clearProperty("keel.backend")
    }

    private fun serve(handle: (HttpExchange) -> Pair<Int, String>): HttpServer =
        HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/") { ex ->
                val (code, body) = handle(ex)
                // A length of -1 tells HttpExchange there is no body, which the 304 reply needs;
                // body.length counts characters, which equals the byte count for the ASCII bodies
                // used here.
                ex.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.length.toLong())
                ex.responseBody.use { it.write(body.toByteArray()) }
            }
            start()
        }

    @Test
    fun offlineWriteIsQueuedAndReplayedWithItsKey() = runBlocking {
        // The data parts of KeelAssistantApp.onCreate.
        CrashGuard.install(app)
        AssistantEnv.init(app)
        // Called before send, so the outbox can replay its rows later without further calls from
        // the test.
        Writes.start()

        val queued = Writes.send("answer", "POST", "/actions/assistant/answer", buildJsonObject { put("answer", "auto") })
        // No server is listening yet, so the write cannot reach the backend and comes back Queued
        // instead of failing.
        assertEquals(WriteResult.Queued, queued)
        assertTrue(Writes.outbox.store.gaugeGet("lastEnqueueAt") > 0) // queued under the signed-in identity
        assertEquals("assistant_outbox.db", Writes.outbox.store.helper.databaseName)
        // The last of up to 100 stored rows is taken; its JSON holds the idempotency key under
        // "k", which the replay is checked against.
        val stored = Writes.outbox.store.take(100).last().valueJson
        val key = Json.parseToJsonElement(stored).jsonObject["k"]!!.jsonPrimitive.content

        val sent = LinkedBlockingQueue<String>()
        val server = serve { ex ->
            sent.add(ex.requestMethod + " " + ex.requestURI + " " + ex.requestHeaders.getFirst("Idempotency-Key"))
            200 to "{}"
        }
        try {
            val deadline = System.currentTimeMillis() + 20_000
            // Polls every 50 ms for up to 20 seconds until the outbox is empty; this relies on
            // Writes replaying the row by itself once the server answers.
            while (Writes.outbox.store.count() > 0 && System.currentTimeMillis() < deadline) Thread.sleep(50)
            assertEquals(0, Writes.outbox.store.count())
            // The replayed request must use the same method and path and must carry the key from
            // the queued row in Idempotency-Key.
            assertTrue("POST /actions/assistant/answer $key" in sent)
        } finally {
            server.stop(1)
        }
    }

    @Test
    fun signedOutWriteIsRefusedNotQueued() = runBlocking {
        // Replacing the provider with SignedOut makes resolveToken return false.
        Robolectric.setupContentProvider(SignedOut::class.java, "com.example.studylauncher.identity")
        AssistantEnv.init(app)
        assertFalse(AssistantEnv.resolveToken())
        val queued = Writes.outbox.store.count()
        // The send is expected to throw an ApiException with code 401 and leave the outbox row
        // count unchanged.
        val e = runCatching { Writes.send("setting", "PUT", "/actions/assistant/settings", null) }.exceptionOrNull()
        assertEquals(401, (e as ApiException).code)
        assertEquals(queued, Writes.outbox.store.count())
    }

    @Test
    fun islandCardAcceptAnswersTheProposal() = runBlocking {
        AssistantEnv.init(app)
        val answers = LinkedBlockingQueue<String>()
        // Every request gets the same reply with one pending proposal, p1; only POST bodies are
        // recorded, as answers.
        val server = serve { ex ->
            if (ex.requestMethod == "POST") answers.add(ex.requestBody.readBytes().decodeToString())
            200 to """{"proposals":[{"id":"p1","title":"Call Sam","actions":["auto","reject"]}]}"""
        }
        try {
            // Fetching pending proposals is expected to post exactly one notification, with the
            // actions Accept and Not now.
            AssistantApi.proposals("pending")
            val card = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
            assertEquals(listOf("Accept", "Not now"), card.actions.map { it.title.toString() })
            // Firing Accept's PendingIntent and idling the main looper should POST the answer for
            // p1; poll waits up to 20 seconds for it.
            card.actions[0].actionIntent.send()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals("""{"proposalId":"p1","id":"p1","answer":"auto"}""", answers.poll(20, TimeUnit.SECONDS))
        } finally {
            server.stop(1)
        }
    }

    @Test
    fun readIsServedFromCacheWhenServerAnswers304() = runBlocking {
        AssistantEnv.init(app)
        val asked = mutableListOf<String?>()
        val server = serve { ex ->
            asked.add(ex.requestHeaders.getFirst("If-None-Match"))
            ex.responseHeaders.add("ETag", "\"v1\"")
            // Every reply carries ETag "v1"; a request that sends If-None-Match "v1" gets an empty
            // 304, and any other gets 200 with the stats JSON.
            if (ex.requestHeaders.getFirst("If-None-Match") == "\"v1\"") 304 to "" else 200 to """{"sent":3}"""
        }
        try {
            // With ttlMs 1 and a 20 ms sleep, the stored value is stale by the second read, which
            // revalidates. The first request carries no If-None-Match and the second sends "v1".
            // The 304 keeps the cached body, so both results match.
            val first = Reads.get("/actions/assistant/stats", ttlMs = 1)
            Thread.sleep(20)
            val second = Reads.get("/actions/assistant/stats", ttlMs = 1)
            assertEquals(listOf(null, "\"v1\""), asked)
            assertEquals(first, second)
        } finally {
            server.stop(1)
        }
    }
}
