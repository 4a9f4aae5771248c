package swr

import app.outbox.FetchResult
import app.outbox.Fetcher
import app.outbox.FileCache
import app.outbox.FileEntry
import app.outbox.SwrState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.JsonElement

/**
 * Stale-while-revalidate for one key: a blocking load revalidates with the ETag (a 304 keeps the
 * value); a non-blocking one serves a value younger than [ttlMs] as is and an older one while it
 * revalidates behind; when the fetch fails the cached value is served with the error. Bodies live
 * in [store].
 */
class SwrRepo(
    private val key: String,
    private val store: FileCache,
    private val fetch: Fetcher,
    private val parse: (String) -> JsonElement,
    private val ttlMs: Long,
) {
    private val mutex = Mutex()

    /** The stored value, without any network; null when nothing is stored. */
    fun cached(): SwrState<JsonElement>? {
        val e = store.read(key) ?: return null
        val value = runCatching { parse(e.body) }.getOrNull() ?: return null
        return SwrState(value, e.fetchedAt, refreshing = false, stale = age(e) > ttlMs)
    }

    /** With [block] the value waits for revalidation (so a reload after a write sees it); without, it is served and a stale one revalidated behind. */
    suspend fun load(block: Boolean = true): SwrState<JsonElement> {
        val cached = cached()
        if (cached != null && !block && !cached.stale) return cached
        if (cached != null && !block) {
            scope.launch { runCatching { refresh() } }
            return cached.copy(refreshing = true)
        }
        return refresh(System.currentTimeMillis())
    }

    suspend fun fetch(block: Boolean = true): SwrState<JsonElement> = load(block)

    // A value fetched since [since] (by a load that held the lock first) is served as is.
    private suspend fun refresh(since: Long = 0L): SwrState<JsonElement> = mutex.withLock {
        val entry = store.read(key)
        if (entry != null && (if (since > 0L) entry.fetchedAt >= since else age(entry) <= ttlMs)) cached()?.let { return it }
        val now = System.currentTimeMillis()
        when (val r = fetch.fetch(key, entry?.etag)) {
            is FetchResult.Success -> {
                val value = runCatching { parse(r.body) }.getOrElse { e ->
                    return fallback(entry, "Unreadable reply: ${e.message}")
                }
                store.write(key, FileEntry(now, r.body, r.etag))
                SwrState(value, now, refreshing = false, stale = false)
            }
            FetchResult.NotModified -> {
                if (entry == null) return fallback(null, "Server error 304")
                store.write(key, FileEntry(now, entry.body, entry.etag))
                cached() ?: fallback(null, "Unreadable cache")
            }
            is FetchResult.Error -> fallback(entry, r.error.message ?: r.error.javaClass.simpleName)
        }
    }

    private fun fallback(entry: FileEntry?, error: String): SwrState<JsonElement> {
        val value = entry?.let { runCatching { parse(it.body) }.getOrNull() }
        return SwrState(value, entry?.fetchedAt ?: 0L, refreshing = false, stale = true, error = error)
    }

    private fun age(e: FileEntry) = System.currentTimeMillis() - e.fetchedAt

    private companion object {
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }
}
