/*
 * Runs the screen's first load by passing its states straight to refreshBrowserScreen.
 */
package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.runtime.MutableState
import `fun`.harshit.keelassistant.flow.engine.BrowserGateway
import `fun`.harshit.keelassistant.flow.engine.BrowserJob

/**
 * Adds no steps of its own and forwards every argument unchanged.
 */
internal suspend fun initialBrowserScreenRefresh(
    gateway: BrowserGateway,
    jobs: MutableState<List<BrowserJob>?>,
    status: MutableState<BrowserStatus?>,
    msg: MutableState<String>,
) = refreshBrowserScreen(gateway, jobs, status, msg)
