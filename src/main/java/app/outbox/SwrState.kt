/*
 * Holds a cached value with its fetch time, refresh, staleness and error state.
 */
package app.outbox

data class SwrState<out T>(val value: T?, val fetchedAt: Long, val refreshing: Boolean, val stale: Boolean, val error: String? = null)
