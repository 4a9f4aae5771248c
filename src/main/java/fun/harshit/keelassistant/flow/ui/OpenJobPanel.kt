/*
 * Shows JobDetail for whichever job id open holds, and nothing while it is null. Closing clears
 * open, which removes the panel on the next composition. Each change reported by JobDetail
 * launches a refresh on the passed scope using the shared jobs, status and msg states.
 */
package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import `fun`.harshit.keelassistant.flow.engine.BrowserGateway
import `fun`.harshit.keelassistant.flow.engine.BrowserJob
import `fun`.harshit.keelassistant.flow.engine.BrowserStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun OpenJobPanel(
    open: MutableState<String?>,
    gateway: BrowserGateway,
    scope: CoroutineScope,
    jobs: MutableState<List<BrowserJob>>,
    status: MutableState<BrowserStatus>,
    msg: MutableState<String>
) {
    open.value?.let { id ->
        JobDetail(
            id = id,
            gateway = gateway,
            onClose = { open.value = null },
            onChanged = {
                scope.launch {
                    // A new coroutine is launched for every onChanged call, so several refreshes
                    // can run at once.
                    refresh(gateway, jobs, status, msg)
                }
            }
        )
    }
}
