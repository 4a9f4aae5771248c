package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.runtime.MutableState
import `fun`.harshit.keelassistant.flow.engine.BrowserControl
import `fun`.harshit.keelassistant.flow.engine.BrowserGateway
import kotlinx.coroutines.CoroutineScope

/**
 * Releases control of the job through the backend, shows a friendly error
 * as the job's message if that fails, and marks the local control state as
 * released either way.
 */
internal class ReleaseControlAction(
    private val onChanged: () -> Unit,
    private val gateway: BrowserGateway,
    private val id: String,
    private val msg: MutableState<String?>,
    private val control: MutableState<BrowserControl>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        runCatching { gateway.release(id) }
            .onFailure { err -> msg.value = friendly(err) }
        // The local state is marked released even when the backend call failed. The error message
        // set above stays visible.
        control.value = control.value.released()
        // This is called whether or not the release succeeded.
        onChanged()
    }
}
