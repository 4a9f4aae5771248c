/*
 * Draws the browser-agent screen entirely from caller-owned state: an optional message, a stopped
 * warning, a start button, a stop-or-resume button and one card per job. Most buttons only set
 * flags in the passed MutableStates (starting, killAsk, open), leaving dialogs and the detail view
 * to the caller. Resume is the one action that calls the gateway itself, then calls refresh with
 * the shared jobs, status and msg states. Tapping a card stores that job's id in open, which
 * OpenJobPanel reads to show its detail.
 */
package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.ui.ActionButton
import app.ui.AddIcon
import app.ui.ButtonStyle
import app.ui.Dimens
import app.ui.EmptyState
import app.ui.JobCard
import app.ui.LabelText
import app.ui.ScreenTitle
import app.ui.StatusLabel
import app.ui.palette
import `fun`.harshit.keelassistant.flow.engine.BrowserGateway
import `fun`.harshit.keelassistant.flow.engine.BrowserJob
import `fun`.harshit.keelassistant.flow.engine.BrowserStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun BrowserScreenBody(
    onBack: () -> Unit,
    msg: MutableState<String>,
    status: MutableState<BrowserStatus>,
    starting: MutableState<Boolean>,
    scope: CoroutineScope, gateway: BrowserGateway,
    killAsk: MutableState<Boolean>,
    jobs: MutableState<List<BrowserJob>>,
    open: MutableState<String?>
) {
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(Dimens.spacingLg),
        verticalArrangement = Arrangement.spacedBy(Dimens.spacingLg)
    ) {
        ScreenTitle("Browser agent", onBack = onBack)
        LabelText(
            "The server browser works on registered sites for you. " +
                "Logging in asks Keel Vault on this phone, and anything that submits needs " +
                "your Allow here."
        )
        // Shown only when msg has non-whitespace text, so setting it to "" after a successful
        // resume hides it.
        if (msg.value.isNotBlank()) LabelText(msg.value, color = palette().info)
        // The same killed flag drives the Resume/Stop choice below, so this warning and the Resume
        // button always appear together.
        if (status.value.killed) {
            LabelText(
                "The browser agent is stopped. Jobs cannot start.",
                color = palette().danger
            )
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(Dimens.spacingMd),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Only raises the starting flag; nothing in this function sets it back to false.
            ActionButton("Start a job", { starting.value = true }, icon = AddIcon)
            if (status.value.killed) {
                ActionButton(
                    "Resume agent",
                    {
                        // The work runs in a coroutine on the passed scope, so the click handler
                        // returns at once.
                        scope.launch {
                            try {
                                gateway.kill(false)
                                msg.value = ""
                            } catch (e: Throwable) {
                                // Any Throwable, cancellation included, is turned into message
                                // text via friendly instead of propagating.
                                msg.value = e.friendly()
                            }
                            // Sits after the try/catch, so refresh runs whether kill succeeded or
                            // failed, but an exception thrown by refresh is not caught here.
                            refresh(gateway, jobs, status, msg)
                        }
                    },
                    style = ButtonStyle.Tonal
                )
            } else {
                // Stopping only sets killAsk; no gateway call happens from this button.
                ActionButton(
                    "Stop browser agent",
                    { killAsk.value = true },
                    style = ButtonStyle.Danger
                )
            }
        }

        // When the list is empty, the forEach below draws nothing and this placeholder is the only
        // job content.
        if (jobs.value.isEmpty()) {
            EmptyState(
                mark = "~",
                title = "No jobs yet",
                message = "Start one, or let a flow do it with the Browser agent action."
            )
        }
        jobs.value.forEach { job ->
            JobCard(
                onClick = { open.value = job.id }
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A blank site falls back to "job"; weight(1f) gives the title the remaining
                    // width so the status label sits at the right edge.
                    Text(
                        text = job.site.ifBlank { "job" },
                        modifier = Modifier.weight(1f),
                        style = palette().typography.title,
                        color = palette().text
                    )
                    StatusLabel(
                        text = statusText(job),
                        color = statusColor(job.status)
                    )
                }
                // Shows at most the first 120 characters with no ellipsis, e.g. a 300-character
                // task shows characters 1–120.
                Text(
                    text = job.task.take(120),
                    style = palette().typography.body,
                    color = palette().textMuted
                )
            }
        }
    }
}
