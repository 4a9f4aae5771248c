/*
 * Asks the gateway to retry a job's login, then updates the message and credential states.
 */
package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.runtime.MutableState
import `fun`.harshit.keelassistant.flow.engine.BrowserGateway

/** Retries the job's login. */
internal suspend fun retryLoginJobDetail(
    onChanged: () -> Unit,
    gateway: BrowserGateway,
    id: String,
    msg: MutableState<String>,
    cred: MutableState<CredentialState>,
) {
    msg.value = runCatching { gateway.retryLogin(id); "Retrying the login" }.getOrElse { it.friendly() }
    // The credential state is marked done whether or not the retry succeeded.
    cred.value = cred.value.done()
    onChanged()
}
