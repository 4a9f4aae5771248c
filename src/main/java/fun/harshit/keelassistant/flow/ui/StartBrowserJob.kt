/*
 * Starts a browser job from the site and task state, passing the job to onStarted on success or a
 * friendly message to infoState on failure.
 */
package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.runtime.MutableState
import `fun`.harshit.keelassistant.flow.engine.BrowserGateway
import `fun`.harshit.keelassistant.flow.engine.BrowserJob

internal suspend fun startBrowserJob(
    onStarted: (BrowserJob) -> Unit,
    gateway: BrowserGateway,
    siteState: MutableState<String>,
    taskState: MutableState<String>,
    infoState: MutableState<String>
) {
    // Any exception thrown while starting ends up in created instead of reaching the caller.
    val created = runCatching {
        val site = siteState.value
        val task = taskState.value.trim()
        gateway.start(site, task)
    }
    if (created.isSuccess) onStarted(created.getOrThrow())
    created.exceptionOrNull()?.let { infoState.value = it.friendly() }
}
