/*
 * Asks the gateway to cancel a job and records the outcome as a message.
 */
package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.runtime.MutableState
import `fun`.harshit.keelassistant.flow.engine.BrowserGateway

/** Cancels the job. */
internal suspend fun cancelJobDetail(
    onChanged: () -> Unit,
    gateway: BrowserGateway,
    id: String,
    msg: MutableState<String>,
) {
    // Empty on success, friendly error text on failure.
    msg.value = runCatching { gateway.cancel(id); "" }.getOrElse { it.friendly() }
    onChanged()
}
