/*
 * Renders the panel for a job that has no saved login, and connects its two buttons to the vault
 * and retry actions. When the panel is composed, it copies the origin of the job's URL into the
 * shared origin state, which the vault button reads later. The retry button runs RetryLoginAction
 * in a new coroutine. Both actions report back through the shared msg state, and the vault path
 * also moves the cred state.
 */
package `fun`.harshit.keelassistant.flow.ui

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import `fun`.harshit.keelassistant.flow.engine.BrowserGateway
import `fun`.harshit.keelassistant.flow.engine.BrowserJob
import `fun`.harshit.keelassistant.flow.engine.CredStep
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.ui.AppTheme
import app.ui.Button
import app.ui.ButtonStyle
import app.ui.LabelText

/**
 * The "no saved login for this site" panel. Opens Keel Vault with the site's
 * origin so the user can add a login, and offers a retry button that asks the
 * backend to try the login again.
 */
internal class AddLoginContent(
    private val job: BrowserJob,
    private val cred: MutableState<CredStep>,
    private val ctx: Context,
    private val origin: MutableState<String>,
    private val msg: MutableState<String?>,
    private val scope: CoroutineScope,
    private val gateway: BrowserGateway,
    private val id: String,
    private val onChanged: () -> Unit,
) {
    @Composable
    operator fun invoke(column: ColumnScope) {
        Text(
            text = "No saved login for this site",
            color = AppTheme.colors.text,
            style = AppTheme.typography.headlineStyle,
        )
        LabelText(
            text = job.summary
                .ifBlank { "Add the login in Keel Vault. When you come back, the agent tries again." },
        )
        // Derive the site's origin from the job's URL
        if (job.url.isNotBlank()) {
            // This runs on every composition while the URL is non-blank. A blank URL leaves the
            // previous origin value in place, and addLoginLaunch reads whatever value is stored.
            origin.value = originOf(job.url)
        }

        Button(
            text = "Add login in Keel Vault",
            onClick = { addLoginLaunch(ctx, cred, origin, msg) },
            style = ButtonStyle.Tonal,
        )

        Button(
            text = "I added it, retry",
            onClick = { retryLaunch(scope, onChanged, gateway, id, msg) },
            style = ButtonStyle.Ghost,
        )
    }

    companion object {
        fun addLoginLaunch(
            ctx: Context,
            cred: MutableState<CredStep>,
            origin: MutableState<String>,
            msg: MutableState<String?>
        ) {
            // Advances the credential step before the vault is opened. If the launch reports a
            // failure, onFailure overwrites this with HINT and puts the explanation into msg.
            cred.value = cred.value.open()
            val current = origin.value
            // A blank origin is turned into null, so openVault is called without a site instead of
            // with blank text.
            openVault(ctx, if (current.isBlank()) null else current) { explanation ->
                onFailure(cred, msg, explanation)
            }
        }

        fun onFailure(cred: MutableState<CredStep>, msg: MutableState<String?>, explanation: String) {
            cred.value = CredStep.HINT
            msg.value = explanation
        }

        fun retryLaunch(
            scope: CoroutineScope,
            onChanged: () -> Unit,
            gateway: BrowserGateway,
            id: String,
            msg: MutableState<String?>
        ) {
            // Passes the launched coroutine's own scope to the action. RetryLoginAction sets msg
            // to "Retrying the login" or to a friendly error, then calls onChanged in both cases.
            scope.launch { RetryLoginAction(onChanged, gateway, id, msg)(this) }
        }
    }
}
