/*
 * Renders a consent panel for a job that is waiting for permission, and sends the user's Allow or
 * Deny choice to the gateway. The job, scope, gateway and id given at construction are passed into
 * the companion launchers, which run the gateway call in a coroutine on that scope. Both launchers
 * handle the result the same way. On success they clear msg and call onChanged so the owner can
 * refresh. On failure they put friendly(err) into msg and skip onChanged.
 */
package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import `fun`.harshit.keelassistant.flow.engine.BrowserGateway
import `fun`.harshit.keelassistant.flow.engine.BrowserJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.ui.AppTheme
import app.ui.Button
import app.ui.ButtonStyle
import app.ui.Dimens
import app.ui.LabelText

/**
 * The Allow / Deny panel shown for a job that is waiting for the user's
 * permission to proceed. Shows the explanation and the two consent buttons;
 * both go through the shared [BrowserGateway] and report a friendly error
 * in the job's message if the request fails.
 */
internal class AllowDenyContent(
    private val job: BrowserJob,
    private val scope: CoroutineScope,
    private val msg: MutableState<String?>,
    private val gateway: BrowserGateway,
    private val id: String,
    private val onChanged: () -> Unit,
) {
    @Composable
    operator fun invoke(column: ColumnScope) {
        Text(
            text = "Allow this step?",
            color = AppTheme.colors.text,
            style = AppTheme.typography.headlineStyle,
        )
        Text(
            text = job.summary.ifBlank { "The agent wants to submit or press Enter on the page." },
            color = AppTheme.colors.text,
            style = AppTheme.typography.bodyStyle,
        )
        // The reason line is left out entirely when why is blank, so no empty label is shown.
        if (job.why.isNotBlank()) {
            LabelText(text = job.why)
        }
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.spacedBy(Dimens.spacingMd),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Button(text = "Allow", onClick = { launchAllow(scope, onChanged, gateway, id, job, msg) })
            Button(
                text = "Deny",
                onClick = { launchDeny(scope, onChanged, gateway, id, job, msg) },
                style = ButtonStyle.Danger,
            )
        }
    }

    companion object {
        /**
         * Returns at once. The outcome appears only later, through msg and onChanged.
         */
        fun launchAllow(
            scope: CoroutineScope,
            onChanged: () -> Unit,
            gateway: BrowserGateway,
            id: String,
            job: BrowserJob,
            msg: MutableState<String?>
        ) {
            scope.launch {
                // pendingAction is read from the job captured at construction, so the step sent is
                // the one this panel was built for. runCatching turns any thrown error into the
                // failure branch.
                runCatching { gateway.approveStep(id, job.pendingAction) }
                    .fold(
                        onSuccess = {
                            msg.value = null
                            onChanged()
                        },
                        onFailure = { msg.value = friendly(it) },
                    )
            }
        }

        fun launchDeny(
            scope: CoroutineScope,
            onChanged: () -> Unit,
            gateway: BrowserGateway,
            id: String,
            job: BrowserJob,
            msg: MutableState<String?>
        ) {
            scope.launch {
                // Mirrors launchAllow except that it calls denyStep. A failure only updates msg
                // and does not call onChanged.
                runCatching { gateway.denyStep(id, job.pendingAction) }
                    .fold(
                        onSuccess = {
                            msg.value = null
                            onChanged()
                        },
                        onFailure = { msg.value = friendly(it) },
                    )
            }
        }
    }
}
