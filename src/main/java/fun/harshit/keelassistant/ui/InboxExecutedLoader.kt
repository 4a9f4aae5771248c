package `fun`.harshit.keelassistant.ui

import `fun`.harshit.keelassistant.data.AssistantApi
import `fun`.harshit.keelassistant.data.Proposal
import kotlinx.coroutines.CoroutineScope

/**
 * Loads the executed proposals. Same shape as [loadDrafted]: any failure is returned inside
 * the [Result].
 */
suspend fun CoroutineScope.loadExecuted(): Result<List<Proposal>> = runCatching {
    // Exceptions from this call become Result.failure, so callers inspect the Result.
    AssistantApi.proposals("executed")
}
