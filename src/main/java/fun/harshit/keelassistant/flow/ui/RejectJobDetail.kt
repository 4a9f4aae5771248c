/*
 * Rejects a job's pending step through approve, keyed by the job's approvalId.
 */
package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.runtime.MutableState
import `fun`.harshit.keelassistant.flow.engine.BrowserGateway
import `fun`.harshit.keelassistant.flow.engine.BrowserJob

/** Rejects the job's pending step. */
internal suspend fun rejectJobDetail(
    onChanged: () -> Unit,
    gateway: BrowserGateway,
    id: String,
    job: BrowserJob,
    msg: MutableState<String>,
) {
    // The false flag makes this a rejection; onChanged runs even when the call fails.
    msg.value = runCatching { gateway.approve(id, false, job.approvalId); "" }.getOrElse { it.friendly() }
    onChanged()
}
