package `fun`.harshit.keelassistant.flow.engine

import app.outbox.ApiException

/** Browser operations. Throws ApiException / BrowserUnavailable on failure. */
interface BrowserGateway {
    /**
     * Read calls and the state-changing calls below throw on failure.
     */
    suspend fun status(): BrowserStatus
    suspend fun sites(): List<BrowserSite>
    suspend fun jobs(): List<BrowserJob>
    suspend fun job(id: String): BrowserJob

    suspend fun screenshot(id: String, etag: String?, width: Int): ShotResult

    @Throws(ApiException::class, BrowserUnavailable::class)
    suspend fun start(site: String, task: String): BrowserJob

    @Throws(ApiException::class, BrowserUnavailable::class)
    suspend fun takeover(id: String): Takeover

    @Throws(ApiException::class, BrowserUnavailable::class)
    suspend fun release(id: String)

    @Throws(ApiException::class, BrowserUnavailable::class)
    suspend fun approve(id: String, approved: Boolean, approvalId: String)

    /**
     * Switches the agent's kill switch.
     */
    @Throws(ApiException::class, BrowserUnavailable::class)
    suspend fun kill(active: Boolean)

    @Throws(ApiException::class, BrowserUnavailable::class)
    suspend fun retryLogin(id: String)

    @Throws(ApiException::class, BrowserUnavailable::class)
    suspend fun cancel(id: String)

    /**
     * Cancels every job that has not ended, then switches the agent's kill switch on. A job whose
     * cancel fails is left out of the count.
     */
    @Throws(ApiException::class, BrowserUnavailable::class)
    suspend fun cancelAll(): CancelAll {
        val ended = setOf(JobStatus.DONE, JobStatus.FAILED, JobStatus.CANCELLED)
        val n = jobs().filter { it.status !in ended }.count { j -> runCatching { cancel(j.id) }.isSuccess }
        kill(true)
        return CancelAll(n)
    }
}

/** What [BrowserGateway.cancelAll] did: how many jobs it cancelled. */
data class CancelAll(val cancelled: Int)
