package `fun`.harshit.keelassistant.flow.ui

import `fun`.harshit.keelassistant.flow.engine.BrowserGateway
import kotlinx.coroutines.CoroutineScope
import androidx.compose.runtime.MutableState

/**
 * The "I added it, retry" action. Asks the backend to retry the login and
 * shows the outcome, or a friendly error, as the job's message.
 */
internal class RetryLoginAction(
    private val onChanged: () -> Unit,
    private val gateway: BrowserGateway,
    private val id: String,
    private val msg: MutableState<String?>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // The message means only that retryLogin returned without throwing, not that the login
        // succeeded.
        runCatching {
            gateway.retryLogin(id)
            "Retrying the login"
        }.fold(
            onSuccess = { m -> msg.value = m },
            onFailure = { err -> msg.value = friendly(err) },
        )
        // Unlike Allow and Deny, this runs after failure as well as success.
        onChanged()
    }
}
