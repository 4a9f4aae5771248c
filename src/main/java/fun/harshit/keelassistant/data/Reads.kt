package `fun`.harshit.keelassistant.data

import app.outbox.ApiException
import app.outbox.FileCache
import swr.SwrRepo
import swr.RepoFetcher
import `fun`.harshit.keelassistant.AssistantEnv
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.coroutineContext

/** Memoized assistant reads over the [SwrRepo] layer: one repo per path (or public URL),
 *  all backed by the same file store. Cache items are the raw JSON body. */
object Reads {
    private val store by lazy { FileCache(File(AssistantEnv.app.filesDir, "swr")) }
    private val repos = ConcurrentHashMap<String, SwrRepo>()

    /** At most three loads run at once. */
    private val gate = Semaphore(3)

    /** Memoized GET. Throws [ApiException] when no value could be loaded.
     *  Under [CacheOnly] only the cache is read and the oldest fetch time served is recorded;
     *  under [Soft] the load does not wait for a fresh value. */
    suspend fun get(path: String, ttlMs: Long = 30_000L): JsonElement {
        // Under CacheOnly the network is never touched; a miss throws CacheMiss rather than
        // falling through to a load.
        coroutineContext[CacheOnly.Key]?.let { co ->
            val hit = peek(path) ?: throw CacheMiss()
            // Keeps the smallest fetch time across every read in the scope, so the caller learns
            // how stale its oldest value is.
            if (hit.second < co.oldest) co.oldest = hit.second
            return hit.first
        }
        val isSoft = coroutineContext[Soft.Key] != null
        // The permit is held for the whole load, so a fourth concurrent get suspends until one of
        // the three finishes.
        val st = gate.withPermit { repo(path, ttlMs).load(block = !isSoft) }
        st.value?.let { return it }
        // The same error text is passed to codeOf, so a null error gives code 0.
        val msg = st.error ?: "Could not load"
        throw ApiException(msg, codeOf(st.error))
    }

    /** Synchronous last-known value with its fetch time; null on miss. */
    fun peek(path: String): Pair<JsonElement, Long>? =
        repo(path).cached()?.let { st -> st.value?.let { it to st.fetchedAt } }

    /** The per-path repo; the same path always yields the same instance. */
    fun repo(path: String, ttlMs: Long = 30_000L): SwrRepo =
        repos.getOrPut(path) {
            // ttlMs is used only when the repo is first created; later calls with another ttlMs
            // reuse it, and a first peek fixes the 30s default.
            SwrRepo(
                key = path,
                store = store,
                fetch = RepoFetcher(tokenProvider = { AssistantEnv.token }, api = AssistantEnv.api.client),
                parse = { Json.parseToJsonElement(it) },
                ttlMs = ttlMs,
            )
        }

    private val publicRepos = ConcurrentHashMap<String, SwrRepo>()

    /** The memoized repo for a public URL, fetched through [PublicFetcher]; the same URL
     *  always yields the same instance. */
    fun publicRepo(url: String, ttlMs: Long): SwrRepo =
        publicRepos.getOrPut(url) {
            // The "public:" prefix keeps these keys apart from path keys in the shared store.
            SwrRepo(
                key = "public:$url",
                store = store,
                fetch = PublicFetcher(url),
                parse = { Json.parseToJsonElement(it) },
                ttlMs = ttlMs,
            )
        }

    /** The current API token, or null when nobody is signed in. */
    fun currentToken(): String? = AssistantEnv.token

    /** pure extraction of a 3-digit HTTP status from the transport's error text; 0 if none. */
    fun codeOf(error: String?): Int =
        Regex("""(?:Server error|HTTP)\s+(\d{3})""").find(error ?: "")?.groupValues?.get(1)?.toIntOrNull() ?: 0
}
