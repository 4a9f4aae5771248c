package `fun`.harshit.keelassistant

import app.outbox.FetchResult
import `fun`.harshit.keelassistant.data.AssistantApi
import `fun`.harshit.keelassistant.data.Http
import `fun`.harshit.keelassistant.data.ProposalJson
import `fun`.harshit.keelassistant.today.TaskJson
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.LauncherIdentityProvider
import stubs.StubServer
import swr.RepoFetcher

/** Writes against the stand-in backend show in the next read, and apply once per Idempotency-Key. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StubBackendTest {
    private val stub = StubServer.start()

    @Before
    fun signIn() {
        System.setProperty("keel.backend", stub.url)
        Robolectric.setupContentProvider(LauncherIdentityProvider::class.java, "com.example.studylauncher.identity")
        AssistantEnv.init(RuntimeEnvironment.getApplication())
    }

    @After
    fun stop() = stub.stop()

    @Test
    fun writesShowInReadsOnce() = runBlocking {
        // Reads go to the network (the SWR cache is shared with other tests in this process).
        val path = "/actions/assistant/proposals?status="
        val pending = ProposalJson.parseList(AssistantEnv.api.get(path + "pending"))
        assertTrue(AssistantApi.answer(pending.first { it.id == "7" }, "auto").ok)
        assertTrue(ProposalJson.parseList(AssistantEnv.api.get(path + "executed")).any { it.id == "7" })
        // An unchanged list revalidates as 304.
        val fetcher = RepoFetcher({ AssistantEnv.token }, AssistantEnv.api.client)
        val etag = (fetcher.fetch(path + "executed", null) as FetchResult.Success).etag
        assertSame(FetchResult.NotModified, fetcher.fetch(path + "executed", etag))
        // A write replayed with its Idempotency-Key is applied once.
        repeat(2) { Http.call("POST", "/actions/assistant/tasks", """{"title":"Buy milk"}""", mapOf("Idempotency-Key" to "add-milk")) }
        val tasks = TaskJson.parseList(AssistantEnv.api.get("/actions/assistant/tasks?state=all&days=7"))
        assertEquals(1, tasks.count { it.title == "Buy milk" })
    }
}
