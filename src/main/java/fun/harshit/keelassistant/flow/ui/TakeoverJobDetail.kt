package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.runtime.MutableState
import `fun`.harshit.keelassistant.flow.engine.BrowserGateway
import `fun`.harshit.keelassistant.flow.engine.Control

/** Requests a takeover of the job and feeds the result to the [Control] state; a failure is shown
 *  as a message and control returns to idle. */
internal suspend fun takeoverJobDetail(
    gateway: BrowserGateway,
    id: String,
    control: MutableState<Control>,
    msg: MutableState<String>,
) {
    // The state is read before the takeover call and the result is applied to that snapshot.
    val current = control.value
    // Failures are captured rather than thrown, so onTakeover decides the next state for both
    // outcomes.
    val result = runCatching { gateway.takeover(id) }
    // Any change made to control while the takeover call was suspended is overwritten here.
    control.value = current.onTakeover(result)
    (control.value as? Control.Failed)?.let { msg.value = it.message; control.value = Control.Idle }
}
