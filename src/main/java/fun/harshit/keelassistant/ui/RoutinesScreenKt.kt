/*
 * Shows the assistant's scheduled routines as a list with a detail pane, and lets the user edit,
 * remove and test one, with the server's briefing and run history for it. RoutinesScreen owns the
 * selected routine id and the routine being edited. It hands callbacks down so RoutineDetail and
 * RoutineEditor can clear that state and reload the list after a remove or save. Every server call
 * runs in a coroutine from a composition-bound scope and rethrows CancellationException, so
 * cancellation is never reported as an error, while other exceptions become a snack or an inline
 * message. The briefing and the prompt test both poll the server every five seconds until it
 * reports the work done.
 */
package `fun`.harshit.keelassistant.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import `fun`.harshit.keelassistant.data.AssistantApi
import `fun`.harshit.keelassistant.data.Routine
import `fun`.harshit.keelassistant.data.RoutineJson
import `fun`.harshit.keelassistant.data.TimeFmt
import app.ui.ActionButton
import app.ui.ButtonStyle
import app.ui.ConfirmDialog
import app.ui.Gaps
import app.ui.ListDetail
import app.ui.LocalSnack
import app.ui.Panel
import app.ui.ProgressBar
import app.ui.Section
import app.ui.Sheet
import app.ui.TopBar
import app.ui.tokens
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** The list of routines with a detail pane for the selected one, and the editor sheet. */
@Composable
fun RoutinesScreen(refresh: Int) {
    val state = rememberLoad("routines", true, refresh) { AssistantApi.routines() }
    // The selection is kept with rememberSaveable, so an open detail pane comes back after the
    // activity is recreated; it holds only the id, and the routine itself is looked up again from
    // the loaded list.
    var selected by rememberSaveable { mutableStateOf<String?>(null) }
    // The routine being edited uses plain remember, so an open editor is not restored after
    // recreation; null means the editor sheet is closed.
    val editingState = remember { mutableStateOf<Routine?>(null) }
    var editing by editingState
    // Back is intercepted only while a routine is selected, so the first back press closes the
    // detail pane and a later one leaves the screen as usual.
    BackHandler(selected != null) { selected = null }
    ListDetail(
            selected != null,
            list = {
                LoadGate(state, "routines") { routines ->
                    Column(
                            Modifier.verticalScroll(rememberScrollState()).padding(horizontal = Gaps.page),
                            verticalArrangement = Arrangement.spacedBy(Gaps.item),
                    ) {
                        AddRoutineContent(editingState)
                        // Tapping a card selects it for the detail pane, while its Edit button
                        // opens the editor directly with that routine.
                        routines.forEach { routine ->
                            Panel(Modifier.fillMaxWidth().clickable { selected = routine.id }) {
                                CardHead(routine.name) {
                                    TextButton(onClick = { editing = routine }) { Text("Edit") }
                                }
                                Note("${routine.atTime} IST, ${RoutineJson.daysText(routine)}")
                            }
                        }
                    }
                }
            },
            detail = {
                val routine = state.data?.firstOrNull { it.id == selected }
                if (routine != null) {
                    // The routine is found by id in the current list data, so if a reload no
                    // longer contains the selected id, the detail pane renders nothing.
                    RoutineDetail(
                            routine,
                            refresh,
                            onBack = { selected = null },
                            onEdit = { editing = routine },
                            onRemoved = {
                                selected = null
                                state.reload()
                            },
                    )
                }
            },
    )
    // Copying the delegated state into a local lets the smart cast to non-null hold for the call
    // below.
    val open = editing
    if (open != null) {
        RoutineEditor(
                open,
                onClose = { editing = null },
                onSaved = {
                    editing = null
                    state.reload()
                },
        )
    }
}

/**
 * Shows one routine's schedule, prompt and metadata, with today's briefing, its run history and a
 * remove action; the briefing is reloaded by polling while the server reports it is still being
 * written.
 */
@Composable
private fun RoutineDetail(
        r: Routine,
        refresh: Int,
        onBack: () -> Unit,
        onEdit: () -> Unit,
        onRemoved: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    val snack = LocalSnack.current
    val briefing = rememberLoad("today's briefing", true, r.id, refresh) { AssistantApi.briefing(r.id) }
    // True only while a regenerate request started here is in flight; it hides the old text even
    // before the server reports generating.
    var generating by remember { mutableStateOf(false) }
    var confirmRemove by remember { mutableStateOf(false) }
    // Keyed on the load's value, so each new result restarts this effect; a pending delay from the
    // previous value is cancelled rather than stacking reloads.
    LaunchedEffect(briefing.value) {
        // While the server is still writing the briefing, look again shortly.
        if (briefing.data?.generating == true) {
            delay(5000L)
            briefing.reload()
        }
    }
    Column(Modifier.fillMaxSize()) {
        TopBar(r.name, onBack = onBack) {
            TextButton(onClick = onEdit) { Text("Edit") }
            TextButton(onClick = { confirmRemove = true }) { Text("Remove") }
        }
        Column(
                Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = Gaps.page),
                verticalArrangement = Arrangement.spacedBy(Gaps.page),
        ) {
            Panel(Modifier.fillMaxWidth()) {
                CardHead("${r.atTime} IST, ${RoutineJson.daysText(r)}") {
                    Text(if (r.enabled) "On" else "Paused", color = tokens.muted)
                }
                // Each metadata part is nullable and dropped by filterNotNull, so with no update
                // time and a blank editor the line reads just "Spoken" or "Not spoken".
                val changed = r.updatedMs?.let { "changed ${TimeFmt.ago(it)}" }
                val editor = r.updatedBy.takeUnless { it.isBlank() }
                Note(
                        listOf(
                                if (r.speak) "Spoken" else "Not spoken",
                                changed,
                                editor?.let { "by $it" },
                        ).filterNotNull().joinToString(" \u00b7 ")
                )
                Text(r.prompt, Modifier.padding(top = Gaps.item), style = tokens.type.body)
            }
            Section("Today's briefing", hint = "What the server wrote for this routine today.") {
                LoadGate(briefing, "today's briefing", instant = true) { today ->
                    if (today.generating || generating) {
                        Note("Writing today's briefing...", color = tokens.muted)
                    } else {
                        SelectionContainer { Text(today.script, style = tokens.type.body) }
                        ActionButton(
                                "Write it again now",
                                onClick = {
                                    generating = true
                                    scope.launch {
                                        try {
                                            // Whether the call succeeds or fails, the flag is
                                            // cleared and the briefing reloaded; if the server
                                            // then reports generating, the effect above keeps
                                            // polling.
                                            AssistantApi.regenerateBriefing(r.id)
                                        } catch (e: CancellationException) {
                                            // Cancellation is rethrown, so the coroutine ends
                                            // without clearing the flag or reloading.
                                            throw e
                                        } catch (e: Exception) {
                                            snack.show(e.message ?: "Could not start it.")
                                        }
                                        generating = false
                                        briefing.reload()
                                    }
                                },
                                style = ButtonStyle.Ghost,
                        )
                    }
                }
            }
            Section("History", collapsed = true) {
                // History is loaded in its own composable with its own load state, keyed on the
                // routine id and refresh like the briefing.
                RoutineHistory(r.id, refresh)
            }
            ActionButton(
                    "Edit or test this routine",
                    onEdit,
                    Modifier.padding(bottom = Gaps.bottom),
                    ButtonStyle.Ghost,
            )
        }
    }
    if (confirmRemove) {
        ConfirmDialog(
                "Remove this routine?",
                { confirmRemove = false },
                "Remove",
                {
                    // The dialog is closed before the request starts, so it does not stay open
                    // while the removal is in flight.
                    confirmRemove = false
                    scope.launch {
                        try {
                            AssistantApi.removeRoutine(r.id)
                            snack.show("Removed ${r.name}")
                            // onRemoved runs only after the server call succeeds; on failure the
                            // selection stays and the error message is shown instead.
                            onRemoved()
                        } catch (e: CancellationException) {
                            throw e
                        } catch (e: Exception) {
                            snack.show(e.message ?: "Could not remove it.")
                        }
                    }
                },
                message = "\"${r.name}\" will stop. It is removed softly on the server, so it can be brought back from there.",
                destructive = true,
        )
    }
}

/**
 * Edits a copy of the routine in local fields and saves it with one update call; the editor can
 * also test the prompt as currently typed, before it is saved.
 */
@Composable
private fun RoutineEditor(
        routine: Routine,
        onClose: () -> Unit,
        onSaved: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    val snack = LocalSnack.current
    // Keyed on the routine so a newly opened editor starts from its saved values.
    var name by remember(routine.id) { mutableStateOf(routine.name) }
    var atTime by remember(routine.id) { mutableStateOf(routine.atTime) }
    // Days are held as a set, so duplicates typed into the field collapse to one entry when saved.
    var days by remember(routine.id) { mutableStateOf(routine.days.toSet()) }
    var prompt by remember(routine.id) { mutableStateOf(routine.prompt) }
    var enabled by remember(routine.id) { mutableStateOf(routine.enabled) }
    var problem by remember(routine.id) { mutableStateOf("") }
    // Not keyed on the routine, so it only reflects this composable's own save in flight.
    var saving by remember { mutableStateOf(false) }
    // The sheet may take up to 88 percent of the screen's height.
    val maxHeight = 0.88f * LocalConfiguration.current.screenHeightDp
    Sheet(onClose, null) {
        // The raw text is kept apart from the parsed set, so typing a trailing comma or space is
        // not reformatted away while editing.
        var daysText by remember(routine.id) { mutableStateOf(days.joinToString(", ")) }
        Column(
                Modifier.heightIn(max = maxHeight.dp)
                        .verticalScroll(rememberScrollState())
                        .padding(horizontal = Gaps.page),
                verticalArrangement = Arrangement.spacedBy(Gaps.item),
        ) {
            OutlinedTextField(
                    name,
                    { name = it },
                    Modifier.fillMaxWidth(),
                    label = { Text("Name") },
                    singleLine = true,
            )
            OutlinedTextField(
                    atTime,
                    { atTime = it },
                    Modifier.fillMaxWidth(),
                    label = { Text("Time (IST)") },
                    singleLine = true,
            )
            OutlinedTextField(
                    daysText,
                    { text ->
                        daysText = text
                        // Splits on commas, trims and drops empties; for example "Mon, , Tue,Mon"
                        // becomes the set {Mon, Tue}.
                        days = text.split(',').map { it.trim() }.filter { it.isNotEmpty() }.toSet()
                    },
                    Modifier.fillMaxWidth(),
                    label = { Text("Days") },
                    singleLine = true,
            )
            OutlinedTextField(
                    prompt,
                    { prompt = it },
                    Modifier.fillMaxWidth(),
                    label = { Text("What Keel should tell you") },
                    minLines = 4,
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("On", Modifier.weight(1f))
                Switch(enabled, { enabled = it })
            }
            // Passes the unsaved prompt text, so a test runs against what is in the field now
            // rather than the saved routine.
            TestPanel(routine.id, prompt)
            if (problem.isNotEmpty()) {
                Note(problem, color = tokens.danger)
            }
            ActionButton(
                    if (saving) "Saving..." else "Save",
                    onClick = {
                        saving = true
                        problem = ""
                        scope.launch {
                            try {
                                // copy keeps the id and every field not edited here; the name and
                                // time are trimmed, but the prompt is sent exactly as typed.
                                AssistantApi.updateRoutine(
                                        routine.copy(
                                                name = name.trim(),
                                                atTime = atTime.trim(),
                                                days = days.toList(),
                                                prompt = prompt,
                                                enabled = enabled,
                                        )
                                )
                                snack.show("Saved")
                                // onSaved clears the editor state in the parent, which removes
                                // this sheet and reloads the list.
                                onSaved()
                            } catch (e: CancellationException) {
                                throw e
                            } catch (e: Exception) {
                                // The error stays inline inside the sheet so the user can correct
                                // the fields and try again.
                                problem = e.message ?: "Could not save."
                            } finally {
                                // Runs on success, failure and cancellation alike, so the button
                                // never stays stuck on "Saving...".
                                saving = false
                            }
                        }
                    },
                    Modifier.fillMaxWidth(),
                    enabled = !saving && name.isNotBlank(),
            )
        }
    }
}

/**
 * Lists a summary line for each past run of the routine.
 */
@Composable
private fun RoutineHistory(id: String, refresh: Int) {
    val history = rememberLoad("history", true, id, refresh) { AssistantApi.routineHistory(id) }
    LoadGate(history, "history", instant = true) { runs -> routinesLambda3(runs) }
}

/** Runs the prompt once on the server and shows how far the test has come. */
@Composable
private fun TestPanel(routineId: String, prompt: String, modifier: Modifier = Modifier) {
    val scope = rememberCoroutineScope()
    // Phase drives both the button and the status area below it; it is not keyed on the routine,
    // so it lasts as long as this panel stays composed.
    var phase by remember { mutableStateOf<TestPhase>(TestPhase.Idle) }
    // The polling job is kept so "Stop waiting" can cancel it.
    var job by remember { mutableStateOf<Job?>(null) }
    val busy = phase is TestPhase.Starting || phase is TestPhase.Running
    Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(Gaps.item)) {
        ActionButton(
                if (busy) "Testing..." else "Test this prompt now",
                {
                    // A blank prompt is refused locally with a message, and no request is sent.
                    if (prompt.isBlank()) {
                        phase = TestPhase.Problem("Write what Keel should tell you first.")
                    } else {
                        phase = TestPhase.Starting
                        job = scope.launch {
                            try {
                                val testId = AssistantApi.startTest(routineId, prompt)
                                    ?: throw IllegalStateException("The server did not return a test job.")
                                var seconds = 0
                                // The loop polls every five seconds and counts elapsed time in
                                // steps of five: Running(0) first, then Running(5) if the first
                                // status is not done, and so on until done.
                                while (true) {
                                    phase = TestPhase.Running(seconds)
                                    delay(5000L)
                                    seconds += 5
                                    val status = AssistantApi.testStatus(testId)
                                    if (status.done) {
                                        phase = TestPhase.Finished(status)
                                        break
                                    }
                                }
                            } catch (e: CancellationException) {
                                // Rethrown so that cancelling through "Stop waiting" is not shown
                                // as a problem; that button has already set the phase back to
                                // Idle.
                                throw e
                            } catch (e: Exception) {
                                // A failure either in starting the test or in any status poll ends
                                // the loop and shows its message.
                                phase = TestPhase.Problem(e.message ?: "The test could not run.")
                            }
                        }
                    }
                },
                Modifier.fillMaxWidth(),
                ButtonStyle.Tonal,
                enabled = !busy,
        )
        when (val p = phase) {
            TestPhase.Idle ->
                    Note("Runs the prompt on your server with your real data. It takes a few minutes; you can close this and test again later.")
            TestPhase.Starting -> Note("Starting the test...")
            is TestPhase.Running -> {
                Note(
                        "Keel is writing it from your data. ${p.seconds} s so far. This can take a few minutes.",
                        color = tokens.muted,
                )
                // Filled against an estimate of about twelve minutes.
                ProgressBar((p.seconds / 720f).coerceIn(0.02f, 1f), Modifier.fillMaxWidth())
                // This cancels only the local polling job; nothing here tells the server to stop
                // the test.
                ActionButton(
                        "Stop waiting",
                        onClick = {
                            job?.cancel()
                            phase = TestPhase.Idle
                        },
                        style = ButtonStyle.Ghost,
                )
            }
            is TestPhase.Finished ->
                    Panel(Modifier.fillMaxWidth()) {
                        Text("The script", color = tokens.muted, style = tokens.type.label)
                        SelectionContainer { Text(p.status.script, style = tokens.type.body) }
                        // Sources the server reports it could not read are listed under the script
                        // in the danger color.
                        if (p.status.sourcesMissing.isNotEmpty()) {
                            Note(
                                    "Could not read: " + p.status.sourcesMissing.joinToString(", "),
                                    Modifier.padding(top = Gaps.item),
                                    tokens.danger,
                            )
                        }
                    }
            is TestPhase.Problem -> Note(p.message, color = tokens.danger)
        }
    }
}
