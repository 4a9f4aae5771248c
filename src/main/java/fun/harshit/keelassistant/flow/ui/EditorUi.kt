/*
 * Keeps a stored flow's edits as JSON text in Compose state and builds the editor around that
 * text. Every change makes a modified Flow copy, which edit serialises back into the text, and the
 * body re-parses the text to decide what to show. The step helpers walk the nested step tree
 * without mutating it, visiting If branches and Repeat and While bodies, so moves, replacements
 * and insertions by id reach any depth. Pickers and dialogs build new triggers, conditions,
 * schedules and steps from their own local state and hand them back through callbacks, which the
 * body folds into the flow before closing them. Nothing is stored until Save, and test runs and
 * simulations use the edited flow as parsed.
 */
package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Dialog
import app.ui.AppComponents
import app.ui.ButtonVariant
import app.ui.Dimens
import app.ui.TextComposables
import `fun`.harshit.keelassistant.flow.engine.ActionSpec
import `fun`.harshit.keelassistant.flow.engine.ActionStep
import `fun`.harshit.keelassistant.flow.engine.Condition
import `fun`.harshit.keelassistant.flow.engine.Conditions
import `fun`.harshit.keelassistant.flow.engine.DelayStep
import `fun`.harshit.keelassistant.flow.engine.FieldSpec
import `fun`.harshit.keelassistant.flow.engine.Flow
import `fun`.harshit.keelassistant.flow.engine.FlowJson
import `fun`.harshit.keelassistant.flow.engine.FlowProvider
import `fun`.harshit.keelassistant.flow.engine.FlowRules
import `fun`.harshit.keelassistant.flow.engine.IfStep
import `fun`.harshit.keelassistant.flow.engine.Op
import `fun`.harshit.keelassistant.flow.engine.RepeatStep
import `fun`.harshit.keelassistant.flow.engine.RunRecord
import `fun`.harshit.keelassistant.flow.engine.Schedule
import `fun`.harshit.keelassistant.flow.engine.Scope
import `fun`.harshit.keelassistant.flow.engine.SetVarStep
import `fun`.harshit.keelassistant.flow.engine.Step
import `fun`.harshit.keelassistant.flow.engine.StopStep
import `fun`.harshit.keelassistant.flow.engine.TimeCtx
import `fun`.harshit.keelassistant.flow.engine.Trigger
import `fun`.harshit.keelassistant.flow.engine.TriggerEvent
import `fun`.harshit.keelassistant.flow.engine.TriggerSpec
import `fun`.harshit.keelassistant.flow.engine.WaitStep
import `fun`.harshit.keelassistant.flow.engine.WhileStep
import `fun`.harshit.keelassistant.flow.runtime.Rt
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** A copy of the step with [guard] as its "only if" condition. */
fun Step.withGuard(guard: Condition?): Step = when (this) {
    is ActionStep -> copy(guard = guard)
    is IfStep -> copy(guard = guard)
    is DelayStep -> copy(guard = guard)
    is WaitStep -> copy(guard = guard)
    is RepeatStep -> copy(guard = guard)
    is WhileStep -> copy(guard = guard)
    is SetVarStep -> copy(guard = guard)
    is StopStep -> copy(guard = guard)
}

/** The step's kind as the step list names it. */
fun Step.kindName(): String = when (this) {
    is ActionStep -> "Action"
    is IfStep -> "If / else"
    is DelayStep -> "Delay"
    is WaitStep -> "Wait for event"
    is RepeatStep -> "Repeat"
    is WhileStep -> "While"
    is SetVarStep -> "Set variable"
    is StopStep -> "Stop"
}

/** One line on what the step does: its label, else its settings. */
fun Step.summary(): String = label.ifBlank {
    // With a blank label the text is built from the step's settings. An action reads as
    // provider.action followed by key=value pairs, so provider x, action y and args {a=1, b=2}
    // give "x.y a=1, b=2". The wait timeout is cut to whole minutes by integer division, so 150000
    // ms shows as 2 min and anything under 60000 ms as 0 min. A Stop step shows its message, or
    // "end the run" when the message is blank and the step is not a failure.
    when (this) {
        is ActionStep -> "$provider.$action" + if (args.isEmpty()) "" else " " + args.entries.joinToString(", ") { "${it.key}=${it.value}" }
        is IfStep -> "if " + Conditions.describe(cond)
        is DelayStep -> "$ms ms"
        is WaitStep -> "$provider.$name, up to ${timeoutMs / 60_000} min"
        is RepeatStep -> "$count times"
        is WhileStep -> "while " + Conditions.describe(cond) + ", at most $maxIterations times"
        is SetVarStep -> "$name = $value"
        is StopStep -> if (fail) "fail: $message" else message.ifBlank { "end the run" }
    }
}

/** Where a new step goes: the top level (ifId null), or the "then"/"else" branch of an If step. */
data class AddTarget(val ifId: String?, val branch: String)

/** A fresh id for flows and steps. */
fun newId(): String = UUID.randomUUID().toString()

/** Every edit goes through the flow's JSON text; dirty marks it unsaved. */
fun edit(json: MutableState<String>, dirty: MutableState<Boolean>, flow: Flow) {
    /**
     * The whole flow is serialised, not just the change. The editor body derives the shown flow
     * from this text, so this assignment is what makes the edit appear.
     */
    json.value = FlowJson.flow(flow).toString()
    /**
     * Set on every call without comparing against the stored flow, so the button reads Save until
     * the next save even if the edit restored the old value.
     */
    dirty.value = true
}

/** One line for a trigger: its label (or provider.name), the schedule or the set parameters. */
fun triggerSummary(t: Trigger): String {
    // A blank label on the spec counts as missing, so an unknown trigger and an unlabelled one
    // both fall back to provider.name.
    val label = triggerSpec(t.provider, t.name)?.label?.ifBlank { null } ?: "${t.provider}.${t.name}"
    val sched = t.schedule
    // Only settings with a non-blank value are listed, each as its key and value separated by a
    // space.
    val params = t.params.entries.filter { it.value.isNotBlank() }.joinToString(", ") { "${it.key} ${it.value}" }
    // A schedule takes precedence over settings, and with neither the label stands alone; settings
    // {n=5} with no schedule give "label (n 5)".
    return when {
        sched != null -> "$label: ${scheduleText(sched)}"
        params.isNotBlank() -> "$label ($params)"
        else -> label
    }
}

/**
 * A one-off time is shown in the device's time zone. Replacing T and keeping 16 characters leaves
 * the ISO local date-time as date, hour and minute. Weekly days are sorted, so {5,1,3} shows as
 * 1,3,5.
 */
private fun scheduleText(s: Schedule): String = when (s) {
    is Schedule.Once -> "once at " + java.time.Instant.ofEpochMilli(s.atMs).atZone(java.time.ZoneId.systemDefault())
        .toLocalDateTime().toString().replace('T', ' ').take(16)
    is Schedule.Daily -> "daily at ${s.time}"
    is Schedule.Weekly -> "days ${s.days.sorted().joinToString(",")} at ${s.time}"
    is Schedule.Monthly -> "day ${s.day} of the month at ${s.time}"
    is Schedule.Every -> "every ${s.minutes} min"
    is Schedule.Cron -> "cron ${s.expr}"
}

/**
 * Null when the registry has no such provider, the description has no trigger by that name, or any
 * lookup along the safe-call chain returns null.
 */
private fun triggerSpec(provider: String, name: String): TriggerSpec? =
    Rt.registry.provider(provider)?.describe()?.trigger(name)

/** The sample event fields of the flow's first trigger, as declared by its provider. */
fun sampleFields(flow: Flow): Map<String, String> {
    // Only the first trigger counts, and a flow with no triggers has no sample fields.
    val t = flow.triggers.firstOrNull() ?: return emptyMap()
    // An unknown trigger gives no fields. If two fields share a name, associate keeps the later
    // field's sample.
    return triggerSpec(t.provider, t.name)?.fields.orEmpty().associate { it.name to it.sample }
}

/** Placeholders a step may insert: event fields, the flow's variables, earlier results. */
fun vars(sample: Map<String, String>, flow: Flow): List<String> =
    sample.keys.map { "event.$it" } + flow.vars.keys +
        allSteps(flow.steps).mapNotNull { (it as? ActionStep)?.resultVar?.ifBlank { null } } +
        listOf("now.date", "now.time")

/**
 * Flattens the step tree in pre-order: each step comes first, then its If then-branch and
 * else-branch, or its Repeat or While body, before the next sibling. Other step kinds add only
 * themselves.
 */
private fun allSteps(steps: List<Step>): List<Step> = steps.flatMap { s ->
    listOf(s) + when (s) {
        is IfStep -> allSteps(s.then) + allSteps(s.otherwise)
        is RepeatStep -> allSteps(s.body)
        is WhileStep -> allSteps(s.body)
        else -> emptyList()
    }
}

/**
 * Searches the whole tree in that order and returns the first match, or null when no step has the
 * id.
 */
private fun findStep(steps: List<Step>, id: String): Step? = allSteps(steps).firstOrNull { it.id == id }

/** Applies [f] to every step list, nested ones included. */
private fun mapLists(steps: List<Step>, f: (List<Step>) -> List<Step>): List<Step> = f(steps).map { s ->
    when (s) {
        is IfStep -> s.copy(then = mapLists(s.then, f), otherwise = mapLists(s.otherwise, f))
        is RepeatStep -> s.copy(body = mapLists(s.body, f))
        is WhileStep -> s.copy(body = mapLists(s.body, f))
        else -> s
    }
}

/** Moves the step with [id] by [d] places within its own list; the ends stay put. */
fun move(steps: List<Step>, id: String, d: Int): List<Step> = mapLists(steps) { list ->
    val i = list.indexOfFirst { it.id == id }
    // An id that is not in this list gives i = -1, which the check below leaves untouched.
    // mapLists runs this block on every list, so only the list holding the id changes.
    val j = i + d
    // A move that would leave the list's bounds keeps the list as it is. For [A, B, C], moving A
    // by 1 removes it at 0 and reinserts it at 1, giving [B, A, C]. Moving C by 1 gives j = 3,
    // equal to the size, so nothing moves.
    if (i < 0 || j < 0 || j >= list.size) list
    else list.toMutableList().also { val s = it.removeAt(i); it.add(j, s) }
}

/** Replaces the step with [id] wherever it sits; a null result removes it. */
fun replaceIn(steps: List<Step>, id: String, f: (Step) -> Step?): List<Step> =
    mapLists(steps) { list -> list.mapNotNull { if (it.id == id) f(it) else it } }

/**
 * Appends the new step at the end of the chosen list.
 */
private fun insertAt(steps: List<Step>, target: AddTarget, step: Step): List<Step> {
    // A null If id means the top-level list.
    if (target.ifId == null) return steps + step
    // The If step is found at any depth through replaceIn. An id that names some other kind of
    // step leaves the tree unchanged.
    return replaceIn(steps, target.ifId) { s ->
        when {
            // Only the exact branch text "else" goes to the else list; any other text, "then"
            // included, goes to the then list.
            s is IfStep && target.branch == "else" -> s.copy(otherwise = s.otherwise + step)
            s is IfStep -> s.copy(then = s.then + step)
            else -> s
        }
    }
}

/**
 * Seeds the editor's JSON text from the stored flow.
 */
private fun newFlowJsonState(flow: Flow) = mutableStateOf(FlowJson.flow(flow).toString())
private fun newSimulateFlagState() = mutableStateOf(false)
private fun newDeleteFlagState() = mutableStateOf(false)
private fun newRunSheetFlag() = mutableStateOf(false)
/**
 * One key=value line per sample field, the same form SimulateDialog parses back when a simulation
 * is confirmed.
 */
private fun sampleFieldsText(flow: Flow) =
    mutableStateOf(sampleFields(flow).entries.joinToString("\n") { "${it.key}=${it.value}" })

/**
 * The editor for one stored flow: name, triggers, conditions, steps and options. Edits stay in the
 * flow's JSON text until Save stores them; Test run and Simulate run the edited flow in dry-run.
 */
@Composable
fun FlowEditor(id: String, onBack: () -> Unit, onSaved: () -> Unit) {
    // Keying on the flow id drops every remembered value when the id changes, so the next flow
    // starts from its own stored copy with fresh state.
    key(id) {
        // Read once per id, so later changes in storage are not picked up while this editor stays
        // open.
        val stored = remember { Rt.db.flow(id) }
        // A missing flow shows a message under a back bar instead of the editor.
        if (stored == null) {
            Column(Modifier.fillMaxSize().padding(Dimens.spacingLg)) {
                AppComponents.TopBar("Flow", onBack = onBack)
                TextComposables.BodyText("This flow no longer exists.")
            }
        } else {
            FlowEditorBody(stored, onBack, onSaved)
        }
    }
}

/**
 * Owns all the editor's state in remember, so unsaved edits last only as long as this composition.
 */
@Composable
private fun FlowEditorBody(stored: Flow, onBack: () -> Unit, onSaved: () -> Unit) {
    val scope = rememberCoroutineScope()
    // Initialised once from the stored flow; after that only edit and Save change it.
    val json = remember { newFlowJsonState(stored) }
    val dirty = remember { mutableStateOf(false) }
    val msg = remember { mutableStateOf<String?>(null) }
    // Id of the step whose edit dialog is open, or null when no dialog is open.
    val editStepId = remember { mutableStateOf<String?>(null) }
    // Where the step-kind picker will insert; a non-null value opens the picker.
    val addStepTo = remember { mutableStateOf<AddTarget?>(null) }
    val addTrigger = remember { mutableStateOf(false) }
    val condDialog = remember { mutableStateOf(false) }
    val simulate = remember { newSimulateFlagState() }
    val confirmDelete = remember { newDeleteFlagState() }
    val runSheet = remember { newRunSheetFlag() }
    // The latest run record, shown by the result sheet after a test run or a simulation.
    val last = remember { mutableStateOf<RunRecord?>(null) }
    // The flow shown is always the one the JSON text holds.
    val flow = remember(json.value) { runCatching { FlowJson.parse(json.value) }.getOrNull() } ?: stored

    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(Dimens.spacingLg),
        verticalArrangement = Arrangement.spacedBy(Dimens.spacingMd),
    ) {
        AppComponents.TopBar(flow.name, onBack = onBack)
        // Every keystroke rewrites the JSON text through edit and marks the flow unsaved.
        AppComponents.TextField(
            value = flow.name, onValueChange = { renameFlow(flow, json, dirty, it) },
            label = "Name", singleLine = true,
        )
        // Each section helper returns a content function, which is invoked here with the section's
        // receiver.
        AppComponents.Section(title = "When") { FlowEditorTriggersSection(flow, addTrigger, json, dirty, msg)(this) }
        AppComponents.Section(title = "Only if") { FlowEditorConditionsSection(flow, condDialog, json, dirty)(this) }
        AppComponents.Section(title = "Do") { FlowEditorStepsSection(flow, editStepId, json, dirty, addStepTo)(this) }
        AppComponents.Section(title = "Options") { FlowOptionsContent(flow, json, dirty) }
        // Validated against the current parsed flow on every recomposition. The problems are
        // listed as text, and the Save button does not consult them.
        val problems = FlowRules.validate(flow, Rt.registry)
        problems.forEach { TextComposables.LabelText(it) }
        msg.value?.let { TextComposables.LabelText(it) }
        // The label follows the dirty flag.
        AppComponents.Button(if (dirty.value) "Save" else "Saved", {
            // The saved flow (with its new token, if any) is read back, so the sections look again.
            json.value = FlowJson.flow(Rt.saveEdited(flow)).toString()
            // Cleared only after the stored copy has replaced the text, so the button then reads
            // Saved.
            dirty.value = false
            msg.value = "Saved"
            onSaved()
        }, variant = ButtonVariant.Tonal)
        AppComponents.Button("Test run (dry-run)", {
            // The run uses the edited flow, saved or not, in the editor's coroutine scope. The
            // sheet opens once the run returns.
            scope.launch {
                testRunFlow(flow, last)
                runSheet.value = true
            }
        }, variant = ButtonVariant.Ghost)
        // Simulation is offered only when the flow has a trigger, which SimulateDialog relies on
        // when it falls back to the first trigger.
        if (flow.triggers.isNotEmpty()) {
            AppComponents.Button("Simulate a trigger", { simulate.value = true }, variant = ButtonVariant.Ghost)
        }
        AppComponents.Button("Delete flow", { confirmDelete.value = true }, variant = ButtonVariant.Ghost)
    }

    // The dialog appears only while the id still names a step in the flow. If it no longer does,
    // nothing is shown.
    editStepId.value?.let { sid ->
        findStep(flow.steps, sid)?.let { step ->
            StepDialog(step, flow, { editStepId.value = null }) { replaceStepInFlow(flow, sid, json, dirty, editStepId, it) }
        }
    }
    // A non-null target opens the picker, and the picked step is appended to that target.
    addStepTo.value?.let { target ->
        StepKindPicker({ addStepTo.value = null }) { step ->
            edit(json, dirty, flow.copy(steps = insertAt(flow.steps, target, step)))
            // Closes the picker, then opens the edit dialog for the new step. The JSON text
            // already holds that step, so findStep can find it.
            addStepTo.value = null
            editStepId.value = step.id
        }
    }
    if (addTrigger.value) {
        // The picked trigger is appended to the flow and the picker closes.
        TriggerPicker({ addTrigger.value = false }) { addTriggerToFlow(flow, json, dirty, addTrigger, it) }
    }
    if (condDialog.value) {
        // A new flow-level condition is combined with the existing guard.
        ConditionDialog({ condDialog.value = false }) { addGuardCondition(flow, json, dirty, condDialog, it) }
    }
    if (simulate.value) {
        // The dialog closes first, and the run then continues in the editor's scope.
        SimulateDialog(flow, { simulate.value = false }) { evt ->
            simulate.value = false
            runTestTrigger(scope, last, flow, runSheet, evt)
        }
    }
    if (runSheet.value) {
        // The sheet needs a run record; with none yet, the flag has no visible effect.
        last.value?.let { r -> RunResultSheet(r) { runSheet.value = false } }
    }
    if (confirmDelete.value) {
        // On confirm, the flow is deleted, the change is announced, and then the caller is told
        // and sent back, in that order.
        AppComponents.Dialog(
            title = "Delete ${flow.name}?",
            onDismiss = { confirmDelete.value = false },
            confirmLabel = "Delete",
            onConfirm = {
                confirmDelete.value = false
                Rt.db.deleteFlow(flow.id)
                Rt.onFlowsChanged()
                onSaved()
                onBack()
            },
            text = "It moves to Recently deleted, where you can restore it.",
        )
    }
}

private fun renameFlow(flow: Flow, json: MutableState<String>, dirty: MutableState<Boolean>, name: String) {
    edit(json, dirty, flow.copy(name = name))
}

private fun replaceStepInFlow(
    flow: Flow, id: String, json: MutableState<String>, dirty: MutableState<Boolean>,
    editStepId: MutableState<String?>, step: Step,
) {
    // The edited copy replaces the step at any depth, and the edit dialog closes.
    edit(json, dirty, flow.copy(steps = replaceIn(flow.steps, id) { step }))
    editStepId.value = null
}

private fun addTriggerToFlow(
    flow: Flow, json: MutableState<String>, dirty: MutableState<Boolean>, open: MutableState<Boolean>, t: Trigger,
) {
    // New triggers go at the end of the list, and the picker closes afterwards.
    edit(json, dirty, flow.copy(triggers = flow.triggers + t))
    open.value = false
}

/** A new condition joins the flow's guard: a top-level And grows, anything else is wrapped. */
private fun addGuardCondition(
    flow: Flow, json: MutableState<String>, dirty: MutableState<Boolean>, open: MutableState<Boolean>, c: Condition,
) {
    // For example, with guard A, adding B gives And(A, B), and adding C then gives And(A, B, C)
    // rather than a nested group. Any other kind of guard is wrapped together with the new
    // condition.
    val g = flow.guard
    val guard = when (g) {
        null -> c
        is Condition.And -> Condition.And(g.items + c)
        else -> Condition.And(listOf(g, c))
    }
    edit(json, dirty, flow.copy(guard = guard))
    open.value = false
}

private fun runTestTrigger(
    scope: CoroutineScope, last: MutableState<RunRecord?>, flow: Flow, sheet: MutableState<Boolean>, evt: TriggerEvent,
) {
    // The sheet opens only after the test run returns, so it shows whatever record last then
    // holds.
    scope.launch {
        FlowEditorTestRun(flow, evt, last)
        sheet.value = true
    }
}

/** The trailing control of a trigger row. */
@Composable
fun FlowEditorTriggerContent(json: MutableState<String>, dirty: MutableState<Boolean>, flow: Flow, i: Int) {
    // The trigger is identified by its index in the flow's trigger list.
    RemoveTriggerButton(flow, i, json, dirty)
}

/** A text field for a number, kept as the typed text. */
@Composable
fun NumberField(label: String, value: String, onChange: (String) -> Unit) {
    // The text is passed through unparsed, and callers convert it themselves.
    AppComponents.TextField(value = value, onValueChange = onChange, label = label, singleLine = true, number = true)
}

/** A plain sheet: a dialog window with a surface and scrolling content. */
@Composable
private fun EditorSheet(onDismiss: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    // Dismissal calls onDismiss, and the content runs with the column as its receiver.
    Dialog(onDismissRequest = onDismiss) {
        Surface {
            Column(content = content)
        }
    }
}

/** Lists the steps of one level with their options; If steps show their branches below them. */
@Composable
fun StepList(
    steps: List<Step>,
    depth: Int,
    onEdit: (String) -> Unit,
    onMove: (String, Int) -> Unit,
    onDelete: (String) -> Unit,
    onAddAt: (AddTarget) -> Unit,
) {
    // Each level is indented by one large spacing step per depth.
    Column(
        Modifier.padding(start = Dimens.spacingLg * depth),
        verticalArrangement = Arrangement.spacedBy(Dimens.spacingSm),
    ) {
        // The index goes to the row's options together with the step.
        steps.forEachIndexed { i, step ->
            key(step.id) {
                // The row options are built as an object whose content runs inside this column.
                Column { StepListOptions(onEdit, step, onMove, onDelete, i).content(this) }
                // Child lists recurse with depth + 1 and the same callbacks, since the edit, move
                // and delete helpers find ids at any depth. Only If branches get add buttons;
                // Repeat and While bodies are listed without one.
                when (step) {
                    is IfStep -> {
                        TextComposables.HintText("Then")
                        StepList(step.then, depth + 1, onEdit, onMove, onDelete, onAddAt)
                        // Makes this If step's then-branch the insertion target.
                        AppComponents.Button("Add to then", { selectIfThenTarget(onAddAt, step) }, variant = ButtonVariant.Ghost)
                        TextComposables.HintText("Else")
                        StepList(step.otherwise, depth + 1, onEdit, onMove, onDelete, onAddAt)
                        AppComponents.Button("Add to else", { selectIfElseTarget(onAddAt, step) }, variant = ButtonVariant.Ghost)
                    }
                    is RepeatStep -> StepList(step.body, depth + 1, onEdit, onMove, onDelete, onAddAt)
                    is WhileStep -> StepList(step.body, depth + 1, onEdit, onMove, onDelete, onAddAt)
                    else -> Unit
                }
            }
        }
    }
}

private fun selectIfThenTarget(onAddAt: (AddTarget) -> Unit, step: IfStep) = onAddAt(AddTarget(step.id, "then"))
private fun selectIfElseTarget(onAddAt: (AddTarget) -> Unit, step: IfStep) = onAddAt(AddTarget(step.id, "else"))

/** Picks the kind of a new step, or one provider action. */
@Composable
fun StepKindPicker(onDismiss: () -> Unit, onPick: (Step) -> Unit) {
    // Whether the picker has moved on to choosing a provider action.
    val chooseAction = remember { mutableStateOf(false) }
    EditorSheet(onDismiss) { StepKindPickerContent(onPick, chooseAction).content(this) }
}

/**
 * Picks a trigger. The schedule asks for its times, a trigger with settings asks for those, any
 * other is added at once.
 */
@Composable
fun TriggerPicker(onDismiss: () -> Unit, onPick: (Trigger) -> Unit) {
    val query = remember { mutableStateOf("") }
    val chosen = remember { mutableStateOf<Pair<String, TriggerSpec>?>(null) }
    // Every provider's triggers, each paired with its provider, gathered once when the picker
    // opens.
    val all: List<Pair<FlowProvider, TriggerSpec>> = remember {
        Rt.registry.all().flatMap { p -> p.describe().triggers.map { p to it } }
    }
    val pick = chosen.value
    when {
        // With nothing chosen yet, the searchable list is shown.
        pick == null -> EditorSheet(onDismiss) { TriggerPicker1(query, all, chosen)(this) }
        // Provider "time" always goes to the schedule dialog, whatever its spec lists.
        pick.first == "time" -> ScheduleDialog(onDismiss, onPick)
        // LaunchedEffect keyed on the pair calls onPick once for that choice, not on every
        // recomposition.
        pick.second.params.isEmpty() -> {
            // Nothing to ask: added as soon as it is picked.
            LaunchedEffect(pick) { onPick(Trigger(pick.first, pick.second.name)) }
        }
        else -> ParamDialog(pick.second, pick.first, onDismiss, onPick)
    }
}

/** Asks for a trigger's settings. */
@Composable
fun ParamDialog(spec: TriggerSpec, provider: String, onDismiss: () -> Unit, onPick: (Trigger) -> Unit) {
    // Starts empty, so only the settings the user fills in are passed on.
    val vals = remember { mutableStateOf<Map<String, String>>(emptyMap()) }
    AppComponents.Dialog(
        title = spec.label,
        onDismiss = onDismiss,
        confirmLabel = "Add",
        onConfirm = { onPick(Trigger(provider, spec.name, vals.value)) },
    ) {
        ParamDialogContent(spec.params, vals)
    }
}

/** Asks for a schedule and hands back a time trigger. */
@Composable
fun ScheduleDialog(onDismiss: () -> Unit, onPick: (Trigger) -> Unit) {
    // Each schedule kind has its own defaults, and switching kind keeps what was typed for the
    // others.
    val inMin = remember { mutableStateOf("10") }
    val every = remember { mutableStateOf("60") }
    val cron = remember { mutableStateOf("0 8 * * *") }
    val time = remember { mutableStateOf("08:00") }
    val days = remember { mutableStateOf("1,2,3,4,5") }
    val day = remember { mutableStateOf("1") }
    val kind = remember { mutableStateOf("daily") }
    // The schedule is rebuilt from the fields on every recomposition, so input errors show while
    // they are typed.
    val built = runCatching {
        buildSchedule(kind.value, inMin.value, every.value, cron.value, time.value, days.value, day.value)
    }
    val sched = built.getOrNull()
    // An exception without a message falls back to a general hint.
    val err = built.exceptionOrNull()?.let { it.message ?: "Check the fields" }
    // Add does nothing while the fields fail to build a schedule, and the dialog stays open.
    AppComponents.Dialog(
        title = "On a schedule",
        onDismiss = onDismiss,
        confirmLabel = "Add",
        onConfirm = { if (sched != null) onPick(Trigger("time", "schedule", schedule = sched)) },
    ) {
        Column {
            // While the fields are invalid, the content gets a daily 08:00 schedule in place of
            // the failed one.
            ScheduleDialogContent(inMin, every, cron, time, days, day, sched ?: Schedule.Daily("08:00"), err, kind)(this)
        }
    }
}

/**
 * For example, kind "once" with "10" gives now plus 600000 ms, and "0" or a negative count becomes
 * one minute. Every is also held to at least one minute. A cron text and a monthly day are only
 * trimmed. Weekly days must be comma-separated integers, or toInt throws. Any kind not listed
 * builds a daily schedule.
 */
private fun buildSchedule(
    kind: String, inMin: String, every: String, cron: String, time: String, days: String, day: String,
): Schedule = when (kind) {
    "once" -> Schedule.Once(System.currentTimeMillis() + (inMin.trim().toLong().coerceAtLeast(1)) * 60_000L)
    "every" -> Schedule.Every(every.trim().toInt().coerceAtLeast(1))
    "cron" -> Schedule.Cron(cron.trim())
    "weekly" -> Schedule.Weekly(days.split(',').map { it.trim().toInt() }.toSet(), checkTime(time))
    "monthly" -> Schedule.Monthly(day.trim(), checkTime(time))
    else -> Schedule.Daily(checkTime(time))
}

/**
 * When Conditions.time returns null, requireNotNull throws with the hint, and the schedule dialog
 * shows that hint as its error.
 */
private fun checkTime(t: String): String =
    t.trim().also { requireNotNull(Conditions.time(it)) { "Type the time like 08:00" } }

/** Builds one condition: a comparison, a time window or weekdays, optionally negated. */
@Composable
fun ConditionDialog(onDismiss: () -> Unit, onAdd: (Condition) -> Unit) {
    // The default time window runs overnight, from a later hour to an earlier one.
    val from = remember { mutableStateOf("22:00") }
    val to = remember { mutableStateOf("07:00") }
    val days = remember { mutableStateOf("1,2,3,4,5") }
    // Starts with the opening of a placeholder, so the user goes on to type the event field name.
    val left = remember { mutableStateOf("{{event.") }
    val right = remember { mutableStateOf("") }
    val neg = remember { mutableStateOf(false) }
    val kind = remember { mutableStateOf("cmp") }
    // The operator is kept as its enum name and turned back into an Op with valueOf on Add.
    val op = remember { mutableStateOf(Op.EQ.name) }
    AppComponents.Dialog(
        title = "Add a condition",
        onDismiss = onDismiss,
        confirmLabel = "Add",
        onConfirm = {
            val c = runCatching {
                // Parsing errors, such as a weekday that is not a number or an unknown operator
                // name, give null, so nothing is added and the dialog stays open. A valid
                // condition is wrapped in Not when negation is on.
                when (kind.value) {
                    "time" -> Condition.TimeWindow(from.value.trim(), to.value.trim())
                    "days" -> Condition.Weekdays(days.value.split(',').map { it.trim().toInt() }.toSet())
                    else -> Condition.Cmp(left.value, Op.valueOf(op.value), right.value)
                }
            }.getOrNull()
            if (c != null) onAdd(if (neg.value) Condition.Not(c) else c)
        },
    ) {
        Column { ConditionDialogBody(from, to, days, left, right, neg, kind, op) }
    }
}

/** Edits a condition in place: comparisons field by field, groups item by item. */
@Composable
fun CondEditor(cond: Condition, onChange: (Condition) -> Unit) {
    // Starts the recursion at depth 0.
    renderConditionCard(cond, onChange, 0)
}

@Composable
private fun renderConditionCard(cond: Condition, onChange: (Condition) -> Unit, depth: Int) {
    // Comparisons get editable fields, And groups recurse item by item, and any other kind is
    // shown read-only as its description.
    when (cond) {
        is Condition.Cmp -> {
            AppComponents.TextField(
                value = cond.left, onValueChange = { updateCmpLeft(onChange, cond, it) },
                label = "Value (template)", singleLine = true,
            )
            // The operator buttons hand back a changed comparison directly.
            AppComponents.Section { CondEditorOpButtons(cond) { onChange(it) } }
            // Unary operators compare against nothing, so the second field is hidden.
            if (!cond.op.unary) {
                AppComponents.TextField(
                    value = cond.right, onValueChange = { updateCmpRight(onChange, cond, it) },
                    label = "Compared with", singleLine = true,
                )
            }
        }
        is Condition.And -> cond.items.forEachIndexed { i, c ->
            Column(Modifier.padding(start = Dimens.spacingMd * (depth + 1))) {
                // Editing item i builds a new And with only that position replaced and passes it
                // up. Each enclosing group rebuilds itself the same way, up to the root callback.
                renderConditionCard(c, { n -> onChange(Condition.And(cond.items.mapIndexed { j, o -> if (j == i) n else o })) }, depth + 1)
            }
        }
        else -> TextComposables.LabelText(Conditions.describe(cond))
    }
}

private fun updateCmpLeft(onChange: (Condition) -> Unit, cmp: Condition.Cmp, v: String) = onChange(cmp.copy(left = v))
private fun updateCmpRight(onChange: (Condition) -> Unit, cmp: Condition.Cmp, v: String) = onChange(cmp.copy(right = v))

/** Runs the flow as if one of its triggers fired with the typed event fields. */
@Composable
fun SimulateDialog(flow: Flow, onDismiss: () -> Unit, onRun: (TriggerEvent) -> Unit) {
    // Prefilled with the first trigger's sample fields, one key=value per line.
    val raw = remember { sampleFieldsText(flow) }
    // An index into the flow's triggers; when it is out of range, the first trigger is used.
    val selState = remember { mutableStateOf(0) }
    AppComponents.Dialog(
        title = "Simulate a trigger",
        onDismiss = onDismiss,
        confirmLabel = "Run (dry-run)",
        onConfirm = {
            val t = flow.triggers.getOrNull(selState.value) ?: flow.triggers.first()
            val fields = raw.value.lines().mapNotNull { line ->
                val i = line.indexOf('=')
                // Lines with no '=', or starting with one, are skipped. The key ends at the first
                // '=', so "a=b=c" gives a to "b=c". Keys and values are trimmed, and a repeated
                // key keeps its last value.
                if (i <= 0) null else line.substring(0, i).trim() to line.substring(i + 1).trim()
            }.toMap()
            onRun(TriggerEvent(t.provider, t.name, fields))
        },
    ) {
        Column { SimulateDialogContent(raw, flow, selState)(this) }
    }
}

/** Edits one step; Done hands the edited copy back. */
@Composable
fun StepDialog(step: Step, flow: Flow, onDismiss: () -> Unit, onSave: (Step) -> Unit) {
    // Edits apply only to this copy, and onSave receives it when Done is pressed.
    val stepState = remember { mutableStateOf(step) }
    // Name of the argument last typed into, so the placeholder buttons know where to insert.
    val lastField = remember { mutableStateOf<String?>(null) }
    val guardOpen = remember { mutableStateOf(false) }
    val sample = remember { sampleFields(flow) }
    // The event sample fields under "event." plus the flow's variables, with the current time,
    // handed to the step form.
    val scope = remember {
        Scope(sample.mapKeys { "event." + it.key } + flow.vars, TimeCtx(System.currentTimeMillis()))
    }
    AppComponents.Dialog(
        title = "Edit step",
        onDismiss = onDismiss,
        confirmLabel = "Done",
        onConfirm = { onSave(stepState.value) },
        scrollable = true,
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(Dimens.spacingSm)) {
            StepDialog2(stepState, scope, lastField, sample, flow, guardOpen)(this)
        }
    }
    // A condition picked here replaces the step's guard rather than joining it, unlike the
    // flow-level guard.
    if (guardOpen.value) {
        ConditionDialog({ guardOpen.value = false }) { c ->
            stepState.value = stepState.value.withGuard(c)
            guardOpen.value = false
        }
    }
}

/** Choices for an enum argument of an action step. */
@Composable
fun EnumArgPicker(field: FieldSpec, step: Step, state: MutableState<Step>) {
    // Renders the enum choices through a helper object that edits the step state.
    StepEnumValues(field, step, state)()
}

/** Buttons that insert a placeholder into the argument last typed into. */
@Composable
fun insertPlaceholder(
    sample: Map<String, String>, flow: Flow, spec: ActionSpec?, step: Step,
    lastField: MutableState<String?>, state: MutableState<Step>,
) {
    // Renders the placeholder buttons through a helper object that writes into the step state.
    StepVarButtons(sample, flow, spec, step, lastField, state)()
}

/** The schedule kinds as a row of options. */
internal class ScheduleKindPicker(private val kindState: MutableState<String>) {
    @Composable
    operator fun invoke() {
        // Renders the kind options, which write the chosen kind into the shared state.
        ScheduleKindOptions(kindState)
    }
}
