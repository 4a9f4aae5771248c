/*
 * Shows a day's briefing as a script or a status note, lists any unreadable sources, and offers a
 * button that asks the server to generate the briefing. The composable reads one BriefingState,
 * and the button hands that state to startGeneration. startGeneration sets the shared generating
 * flag and calls AssistantApi from the given scope. It reports the result through the snackbar
 * callbacks, reloads the briefing LoadState on success and then clears the flag. The same
 * generating MutableState drives both the button label and whether the button is enabled, so a
 * second click is blocked until the request finishes.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.ui.AppTheme
import app.ui.ButtonStyle
import app.ui.Dimens
import app.ui.ResultCallbacks
import app.ui.TonalButton
import `fun`.harshit.keelassistant.data.AssistantApi
import `fun`.harshit.keelassistant.data.BriefingState
import `fun`.harshit.keelassistant.data.Net
import `fun`.harshit.keelassistant.data.Routine
import `fun`.harshit.keelassistant.data.TimeFmt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

// Shows the generated script, says what could not be read, and lets the user generate it now
private class BriefingContent(
    private val scope: CoroutineScope,
    private val routine: Routine,
    private val snack: ResultCallbacks,
    private val briefing: LoadState<BriefingState>,
    private val generating: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(state: BriefingState) {
        Column(verticalArrangement = Arrangement.spacedBy(Dimens.spacingMd)) {
            // The branches are checked in order, so a state that is ready shows its script even if
            // generating or failed are also set.
            when {
                state.ready -> {
                    SelectionContainer { BriefingScriptText(state)() }
                    // No "read aloud" note appears while spokenAtMs is null.
                    state.spokenAtMs?.let { Note("Read aloud ${TimeFmt.clock(it)}") }
                }
                state.generating -> Note(
                    "Being written now. This page checks again every few seconds.",
                    color = AppTheme.current().secondary
                )
                state.failed -> Note(
                    "Today's briefing failed to generate.",
                    color = AppTheme.current().error
                )
                else -> Note(
                    "Nothing generated for today yet. It is usually written a few minutes before the time."
                )
            }
            if (state.sourcesMissing.isNotEmpty()) {
                Note(
                    "Could not read: ${state.sourcesMissing.joinToString(", ")}",
                    color = AppTheme.current().error
                )
            }
            // The button is disabled while this screen's own request is pending or while the
            // server reports it is already generating, and the "Starting..." label overrides the
            // other two.
            TonalButton(
                text = when {
                    generating.value -> "Starting..."
                    state.ready -> "Generate again"
                    else -> "Generate now"
                },
                onClick = { startGeneration(scope, generating, routine, state, snack, briefing) },
                style = ButtonStyle.Tonal,
                enabled = !generating.value && !state.generating
            )
        }
    }

    companion object {
        private fun startGeneration(
            scope: CoroutineScope,
            generating: MutableState<Boolean>,
            routine: Routine,
            state: BriefingState,
            snack: ResultCallbacks,
            loadState: LoadState<BriefingState>
        ) {
            generating.value = true
            scope.launch {
                // overwrite uses the state captured at click time: a briefing that was already
                // ready is replaced, otherwise a first one is requested.
                runCatching { AssistantApi.generateBriefing(routine, overwrite = state.ready) }
                    .onSuccess {
                        snack.reportResult("The server is writing it", null, null)
                        // Reloading fetches the new state so the page can show that generation is
                        // under way.
                        loadState.reload()
                    }
                    .onFailure {
                        // Cancellation is rethrown so that leaving the scope ends the coroutine
                        // instead of being reported as a network error.
                        if (it is CancellationException) throw it
                        snack.reportResult(Net.friendly(it, "briefing generation"), null, null)
                    }
                // Runs after either a success or a reported failure, so the button becomes usable
                // again.
                generating.value = false
            }
        }
    }
}
