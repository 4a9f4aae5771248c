package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.runtime.MutableState
import `fun`.harshit.keelassistant.flow.engine.BrowserGateway
import `fun`.harshit.keelassistant.flow.engine.BrowserJob

/** Kills the browser runtime, then refreshes the screen. On success the message is cleared. */
internal suspend fun killAndRefreshBrowserScreen(
    gateway: BrowserGateway,
    jobs: MutableState<List<BrowserJob>?>,
    status: MutableState<BrowserStatus?>,
    msg: MutableState<String>,
) {
    // An empty string clears any earlier error on success; a failure is shown, and the refresh
    // below still runs.
    msg.value = runCatching { gateway.kill(true); "" }.getOrElse { it.friendly() }
    refreshBrowserScreen(gateway, jobs, status, msg)
}
