/*
 * Asks the gateway to approve a job's pending step, records the outcome as a message, then
 * notifies the caller.
 */
package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.runtime.MutableState
import `fun`.harshit.keelassistant.flow.engine.BrowserGateway
import `fun`.harshit.keelassistant.flow.engine.BrowserJob

/** Approves the job's pending step by its approval id. */
internal suspend fun approveJobDetail(
    onChanged: () -> Unit,
    gateway: BrowserGateway,
    id: String,
    job: BrowserJob,
    msg: MutableState<String>,
) {
    // An empty message means success; a failure leaves its friendly() text.
    msg.value = runCatching { gateway.approve(id, true, job.approvalId); "" }.getOrElse { it.friendly() }
    onChanged()
}
