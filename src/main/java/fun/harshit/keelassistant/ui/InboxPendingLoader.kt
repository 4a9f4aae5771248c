package `fun`.harshit.keelassistant.ui

import `fun`.harshit.keelassistant.data.AssistantApi
import `fun`.harshit.keelassistant.data.Proposal
import kotlinx.coroutines.CoroutineScope

/**
 * Loads the pending proposals. Unlike the other loaders, a failure is not caught here.
 */
suspend fun CoroutineScope.loadPending(): List<Proposal> =
    AssistantApi.proposals("pending")
