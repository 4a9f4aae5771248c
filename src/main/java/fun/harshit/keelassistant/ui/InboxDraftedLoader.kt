package `fun`.harshit.keelassistant.ui

import `fun`.harshit.keelassistant.data.AssistantApi
import `fun`.harshit.keelassistant.data.Proposal
import kotlinx.coroutines.CoroutineScope

/**
 * Loads the drafted proposals. Any failure is returned inside the [Result].
 */
suspend fun CoroutineScope.loadDrafted(): Result<List<Proposal>> = runCatching {
    // Exceptions from this call become Result.failure instead of propagating.
    AssistantApi.proposals("drafted")
}
