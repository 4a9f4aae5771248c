/*
 * Renders the form for one routine and saves it. Every field reads and writes state held by the
 * caller, so the form itself keeps only its scroll position. On Save the fields become a Routine
 * carrying start's id values, which must pass RoutineJson.problem before AssistantApi.saveRoutine
 * is launched in scope. While the call runs, saving disables the button, and problem holds either
 * the validation message or a readable network error.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import `fun`.harshit.keelassistant.data.AssistantApi
import `fun`.harshit.keelassistant.data.Net
import `fun`.harshit.keelassistant.data.Routine
import `fun`.harshit.keelassistant.data.RoutineJson
import app.ui.AppComponents
import app.ui.Dimens
import app.ui.ResultCallbacks
import app.ui.appTheme
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Create or edit one scheduled routine. No days selected, or all seven, means every day.
 */
@Composable
internal fun RoutineEditorContent(
    maxH: Dp,
    start: Routine,
    name: MutableState<String>,
    time: MutableState<String>,
    days: MutableState<List<String>>,
    prompt: MutableState<String>,
    on: MutableState<Boolean>,
    problem: MutableState<String>,
    scope: CoroutineScope,
    snack: ResultCallbacks,
    onSaved: () -> Unit,
    saving: MutableState<Boolean>,
) {
    // the form is capped at maxH and scrolls itself when it is taller than that
    Column(
        Modifier.heightIn(max = maxH).verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(Dimens.spacingMd),
    ) {
        Text(if (start.isNew) "New routine" else "Edit routine", style = appTheme().typography.title)
        // Each field writes straight into the caller's state on every keystroke, and nothing is
        // checked until Save.
        AppComponents.TextField(name.value, { name.value = it }, Modifier.fillMaxWidth(), label = "Name",
            singleLine = true)
        AppComponents.TextField(time.value, { time.value = it }, Modifier.fillMaxWidth(),
            label = "Time, 24 hour India time (like 09:30)", singleLine = true)

        SectionLabel("Days")
        AppComponents.ChipGroup {
            RoutineDaysContent(days)
        }
        // Empty and full selections both mean every day; for example, three chosen days gives
        // "Only the days selected."
        Note(if (days.value.isNotEmpty() && days.value.size != 7) "Only the days selected." else "Every day.")

        AppComponents.TextField(prompt.value, { prompt.value = it }, Modifier.fillMaxWidth(),
            label = "What Keel should tell you",
            placeholder = "For example: my day, bills due, the news that matters to me, and how the markets did over the last 3 and 7 days and why.",
            minLines = 5)
        AppComponents.Toggle("On", on.value) { on.value = it }
        // The test panel gets the current, unsaved name and prompt, so they can be tried before
        // saving.
        TestPanel(
            name.value,
            prompt.value,
            Modifier.padding(top = Dimens.spacingMd),
        )
        // A blank value means there is no problem to show; Save clears it before each network
        // attempt.
        if (problem.value.isNotBlank()) Note(problem.value, color = appTheme().errorColor)
        // A failed validation only sets the message and never starts the network call.
        AppComponents.Button(
            text = if (saving.value) "Saving..." else "Save",
            onClick = {
                val built = Routine(
                    start.id, start.idRaw,
                    name.value, time.value,
                    // keeps the DAY_CODES order whatever the tap order, and drops unknown codes
                    RoutineJson.DAY_CODES.filter { it in days.value },
                    prompt.value, on.value, true, null, "",
                )
                val bad = RoutineJson.problem(built)
                if (bad != null) problem.value = bad
                else {
                    problem.value = ""
                    // This is set before launching, so the button is disabled and reads
                    // "Saving..." at once, which blocks a second tap while the request is in
                    // flight.
                    saving.value = true
                    scope.launch {
                        runCatching { AssistantApi.saveRoutine(built) }
                            .onSuccess {
                                snack.show("Saved ${built.name}", null, null)
                                // onSaved runs only after a successful save, once the snackbar
                                // message has been shown.
                                onSaved()
                            }
                            .onFailure {
                                // runCatching also catches coroutine cancellation, and rethrowing
                                // it lets the cancellation propagate instead of being shown as a
                                // save error.
                                if (it is CancellationException) throw it
                                // Net.friendly turns the throwable into a message for the user,
                                // given the context "saving routines".
                                problem.value = Net.friendly(it, "saving routines")
                            }
                        // This runs after either a success or a shown error, which re-enables the
                        // button.
                        saving.value = false
                    }
                }
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = !saving.value,
        )
    }
}
