package app.outbox

/** One conditional fetch: a new body (with its ETag), the cached copy still holds, or a failure. */
sealed class FetchResult {
    class Success(val body: String, val etag: String?) : FetchResult()
    object NotModified : FetchResult()
    class Error(val error: Throwable) : FetchResult()
}

typealias Fresh = FetchResult.Success
typealias NotModified = FetchResult.NotModified
typealias Failure = FetchResult.Error

/** Fetches the body stored under a key, sending [etag] so an unchanged body comes back as NotModified. */
interface Fetcher {
    suspend fun fetch(key: String, etag: String?): FetchResult
}

/** One cached body with when it was fetched and its ETag. */
class FileEntry(val fetchedAt: Long, val body: String, val etag: String?)

/** The cache's own files: `swr_*.txt`. */
class CacheFileFilter : java.io.FileFilter {
    override fun accept(f: java.io.File): Boolean = f.isFile && f.name.startsWith("swr_") && f.name.endsWith(".txt")
}
