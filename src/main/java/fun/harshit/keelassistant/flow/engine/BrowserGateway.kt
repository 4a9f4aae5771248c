package `fun`.harshit.keelassistant.flow.engine

import app.outbox.ApiException

/** Browser operations. Throws ApiException / BrowserUnavailable on failure. */
interface BrowserGateway {
    /**
     * Read calls report failure inside Result; the state-changing calls below throw instead.
     */
    suspend fun status(): Result<BrowserStatusSnapshot>
    suspend fun sites(): Result<List<BrowserSiteState>>
    suspend fun jobs(): Result<List<BrowserJobSnapshot>>
    suspend fun job(id: String): Result<BrowserJobSnapshot>

    suspend fun screenshot(id: String, etag: String, width: Int): Screenshot

    @Throws(ApiException::class, BrowserUnavailable::class)
    suspend fun start(site: String, task: String): BrowserJobSnapshot

    @Throws(ApiException::class, BrowserUnavailable::class)
    suspend fun takeover(id: String): BrowserJobSnapshot

    @Throws(ApiException::class, BrowserUnavailable::class)
    suspend fun release(id: String): BrowserJobSnapshot

    @Throws(ApiException::class, BrowserUnavailable::class)
    suspend fun approve(id: String, approved: Boolean, approvalId: String): BrowserJobSnapshot

    /**
     * Returns the overall status, not a single job.
     */
    @Throws(ApiException::class, BrowserUnavailable::class)
    suspend fun kill(active: Boolean): BrowserStatusSnapshot

    @Throws(ApiException::class, BrowserUnavailable::class)
    suspend fun retryLogin(id: String): BrowserJobSnapshot

    @Throws(ApiException::class, BrowserUnavailable::class)
    suspend fun cancel(id: String): BrowserJobSnapshot
}
