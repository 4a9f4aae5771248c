/*
 * Renders the editor body for one flow step in Compose and writes every edit back into a
 * caller-owned MutableState<Step>. It shows a label field, then fields chosen by the step's
 * subtype, then the "only if" guard controls. Each edit builds a new step with data-class copy and
 * assigns it to stepState, so whatever observes that state recomposes with the new value. In this
 * file, all writes go through the top-level private functions, which parse and clamp numeric text.
 * The dialog records which action argument was edited last in lastFieldState, and it only ever
 * sets guardEditorOpenState to true, so the caller must render the guard editor.
 */
package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.ui.AppComponents
import app.ui.AppTheme
import app.ui.ButtonVariant
import app.ui.Dimens
import app.ui.TextComposables
import `fun`.harshit.keelassistant.flow.engine.ActionStep
import `fun`.harshit.keelassistant.flow.engine.Condition
import `fun`.harshit.keelassistant.flow.engine.Conditions
import `fun`.harshit.keelassistant.flow.engine.DelayStep
import `fun`.harshit.keelassistant.flow.engine.FieldSpec
import `fun`.harshit.keelassistant.flow.engine.FieldType
import `fun`.harshit.keelassistant.flow.engine.Flow
import `fun`.harshit.keelassistant.flow.engine.IfStep
import `fun`.harshit.keelassistant.flow.engine.OnError
import `fun`.harshit.keelassistant.flow.engine.RepeatStep
import `fun`.harshit.keelassistant.flow.engine.Scope
import `fun`.harshit.keelassistant.flow.engine.Sensitivity
import `fun`.harshit.keelassistant.flow.engine.SetVarStep
import `fun`.harshit.keelassistant.flow.engine.Step
import `fun`.harshit.keelassistant.flow.engine.StopStep
import `fun`.harshit.keelassistant.flow.engine.Templates
import `fun`.harshit.keelassistant.flow.engine.WaitStep
import `fun`.harshit.keelassistant.flow.engine.WhileStep
import `fun`.harshit.keelassistant.flow.runtime.Rt

/**
 * The caller owns all three MutableState values. scope is used only to render template previews,
 * and sample and flow are passed through to insertPlaceholder.
 */
internal class StepDialog2(
    private val stepState: MutableState<Step>,
    private val scope: Scope,
    private val lastFieldState: MutableState<String?>,
    private val sample: Map<String, String>,
    private val flow: Flow,
    private val guardEditorOpenState: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        val step = stepState.value
        // This lambda has no remember key because setStepLabel reads stepState.value when it is
        // called, so it cannot act on a stale step.
        val label = remember { { value: String -> setStepLabel(stepState, value) } }
        AppComponents.TextField(
            value = step.label, onValueChange = label, label = "Label (optional)", singleLine = true,
        )
        // The branch lambdas capture s, so each one is remembered with s as a key. A new copy then
        // gets a new lambda. A lambda left over from an earlier copy would build on old values and
        // drop the edits made since.
        when (val s = stepState.value) {
            is ActionStep -> {
                // If the provider is not registered, spec is null. Then no argument fields are
                // shown and the sensitivity note is left out.
                val provider = Rt.registry.provider(s.provider)
                val spec = provider?.describe()?.action(s.action)
                TextComposables.LabelText(
                    s.provider + "." + s.action +
                        if (spec?.sensitivity == Sensitivity.SENSITIVE)
                            "  (sensitive: needs confirmation for real mode)" else "",
                )
                // A field with type ENUM and at least one value gets a picker. Every other field,
                // including an ENUM with no values, falls back to free text.
                spec?.fields?.forEach { field ->
                    val enumValues = field.enumValues
                    if (field.type == FieldType.ENUM && enumValues.isNotEmpty()) {
                        AppComponents.Section {
                            EnumArgPicker(field, s, stepState)
                        }
                    } else {
                        // An argument with no entry in args is shown as an empty string.
                        val value = s.args[field.name].orEmpty()
                        val onValueChange =
                            remember(field, s) { { newValue: String -> setActionArgument(field, s, lastFieldState, stepState, newValue) } }
                        AppComponents.TextField(
                            value = value, onValueChange = onValueChange,
                            label = field.label + if (field.required) " *" else "",
                            hint = field.hint, singleLine = false,
                        )
                    }
                    // This reads the argument again after either editor. Only values that contain
                    // a template get a preview, cut to the first 120 characters of the rendered
                    // text.
                    val value = s.args[field.name].orEmpty()
                    if (Templates.hasTemplate(value)) {
                        TextComposables.LabelText(
                            "Preview: " + Templates.render(value, scope).text.take(120),
                            color = AppTheme.colors.hint,
                        )
                    }
                }
                // The result variable name is edited here and filtered in setActionId.
                val changeId = remember(s) { { newValue: String -> setActionId(s, stepState, newValue) } }
                AppComponents.TextField(
                    value = s.resultVar, onValueChange = changeId, label = "Save result as variable", singleLine = true,
                )
                val changeRetries =
                    remember(s) { { newValue: String -> setActionRetries(s, stepState, newValue) } }
                NumberField("Retries (0-5)", s.retries.toString(), changeRetries)
                val changeTimeout =
                    remember(s) { { newValue: String -> setActionTimeoutSeconds(s, stepState, newValue) } }
                // The field shows whole seconds using integer division, so a timeoutMs of 2500
                // shows "2". After an edit, the value is written back as seconds times 1000.
                NumberField("Timeout (seconds)", (s.timeoutMs / 1000).toString(), changeTimeout)
                val changeContinueOnError =
                    remember(s) { { checked: Boolean -> setActionContinueOnError(s, stepState, checked) } }
                // The box is checked only for CONTINUE. Unchecking it always writes STOP.
                AppComponents.Checkbox(
                    text = "Continue if this step fails", checked = s.onError == OnError.CONTINUE,
                    onCheckedChange = changeContinueOnError,
                )
                TextComposables.HintText("Insert variable")
                AppComponents.Section {
                    // lastFieldState is passed along so that the placeholder inserter can tell
                    // which argument was edited last.
                    insertPlaceholder(sample, flow, spec, s, lastFieldState, stepState)
                }
            }
            is IfStep -> {
                val changeCondition = remember(s) { { newCond: Condition -> setIfCondition(s, stepState, newCond) } }
                CondEditor(s.cond, changeCondition)
            }
            is DelayStep -> {
                // The delay is kept as raw template text and is not parsed here.
                val changeMs = remember(s) { { newValue: String -> setDelayMs(s, stepState, newValue) } }
                AppComponents.TextField(
                    value = s.ms, onValueChange = changeMs,
                    label = "Milliseconds (template)", singleLine = true,
                )
            }
            is WaitStep -> {
                val changeProvider =
                    remember(s) { { newValue: String -> updateWaitProvider(s, stepState, newValue) } }
                AppComponents.TextField(
                    value = s.provider, onValueChange = changeProvider, label = "Provider id", singleLine = true,
                )
                val changeName = remember(s) { { newValue: String -> setWaitName(s, stepState, newValue) } }
                AppComponents.TextField(
                    value = s.name, onValueChange = changeName, label = "Trigger name", singleLine = true,
                )
                val changeTimeoutMinutes =
                    remember(s) { { newValue: String -> setWaitTimeoutMinutes(s, stepState, newValue) } }
                // Minutes are shown with integer division, so 90_000 ms shows "1". Writing back
                // uses setWaitTimeoutMinutes.
                AppComponents.TextField(
                    value = (s.timeoutMs / 60_000).toString(), onValueChange = changeTimeoutMinutes,
                    label = "Timeout (minutes)", singleLine = true, number = true,
                )
                TextComposables.LabelText("After it: {{wait.timedout}} is true or false, event fields are {{wait.<field>}}.")
            }
            is RepeatStep -> {
                // The count is kept as raw template text, like the delay.
                val changeCount = remember(s) { { newValue: String -> setRepeatCount(s, stepState, newValue) } }
                AppComponents.TextField(
                    value = s.count, onValueChange = changeCount,
                    label = "Times (template, max 50)", singleLine = true,
                )
            }
            is WhileStep -> {
                val changeCondition = remember(s) { { newCond: Condition -> setWhileCondition(s, stepState, newCond) } }
                CondEditor(s.cond, changeCondition)
                val changeMax =
                    remember(s) { { newValue: String -> updateWhileMaxIterations(s, stepState, newValue) } }
                // updateWhileMaxIterations clamps what is typed here.
                NumberField("Max iterations", s.maxIterations.toString(), changeMax)
            }
            is SetVarStep -> {
                val changeName = remember(s) { { newValue: String -> setVarName(s, stepState, newValue) } }
                AppComponents.TextField(value = s.name, onValueChange = changeName, label = "Variable", singleLine = true)
                val changeValue = remember(s) { { newValue: String -> setVarValue(s, stepState, newValue) } }
                AppComponents.TextField(value = s.value, onValueChange = changeValue, label = "Value (template)")
            }
            is StopStep -> {
                val changeMessage = remember(s) { { newValue: String -> setStopMessage(s, stepState, newValue) } }
                AppComponents.TextField(value = s.message, onValueChange = changeMessage, label = "Message")
                val changeFail = remember(s) { { checked: Boolean -> setStopFail(s, stepState, checked) } }
                AppComponents.Checkbox(text = "Count as a failure", checked = s.fail, onCheckedChange = changeFail)
            }
        }
        // The guard is read from stepState after the subtype editors. It applies to every step
        // kind and may be null.
        val guard = stepState.value.guard
        TextComposables.LabelText("Only if: " + Conditions.describe(guard))
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.spacedBy(Dimens.spacingMd),
            horizontalAlignment = Alignment.Start,
        ) {
            // This only sets the open flag. The guard editor itself is shown by whoever observes
            // guardEditorOpenState.
            val openGuardEditor = remember { { showGuardEditor(guardEditorOpenState) } }
            AppComponents.Button(
                text = "Add 'only if'", onClick = openGuardEditor, variant = ButtonVariant.Ghost,
            )
            // Clear appears only when a guard exists. removeGuard writes a step whose guard is
            // null.
            if (guard != null) {
                val clearGuard = remember { { removeGuard(stepState) } }
                AppComponents.Button(
                    text = "Clear", onClick = clearGuard, variant = ButtonVariant.Ghost,
                )
            }
        }
    }
}

/**
 * copy is defined on each data class, not on Step, so the code branches on every subtype. The when
 * is an expression with no else, so a new Step subtype will not compile until a branch is added
 * here.
 */
private fun setStepLabel(stepState: MutableState<Step>, value: String) {
    stepState.value = when (val s = stepState.value) {
        is ActionStep -> s.copy(label = value)
        is IfStep -> s.copy(label = value)
        is DelayStep -> s.copy(label = value)
        is WaitStep -> s.copy(label = value)
        is RepeatStep -> s.copy(label = value)
        is WhileStep -> s.copy(label = value)
        is SetVarStep -> s.copy(label = value)
        is StopStep -> s.copy(label = value)
    }
}

/**
 * For example, "my var-1" becomes "myvar1". An input made only of symbols leaves resultVar empty.
 */
private fun setActionId(s: ActionStep, stepState: MutableState<Step>, value: String) {
    // Result variable names keep only letters, digits and underscores.
    val resultVar = value.filter { it.isLetterOrDigit() || it == '_' }
    stepState.value = s.copy(resultVar = resultVar)
}

/**
 * The field name is recorded first, and then the argument is stored. Adding a pair to the map
 * replaces any earlier value under the same name.
 */
private fun setActionArgument(field: FieldSpec, s: ActionStep, lastFieldState: MutableState<String?>, stepState: MutableState<Step>, value: String) {
    lastFieldState.value = field.name; stepState.value = s.copy(args = s.args + (field.name to value))
}

private fun setActionContinueOnError(s: ActionStep, stepState: MutableState<Step>, checked: Boolean) {
    // The checkbox maps only to CONTINUE or STOP.
    stepState.value = s.copy(onError = if (checked) OnError.CONTINUE else OnError.STOP)
}

private fun setActionRetries(s: ActionStep, stepState: MutableState<Step>, value: String) {
    // Input outside the range is clamped: "9" becomes 5 and "-2" becomes 0. Input that is not a
    // number, including an empty box, becomes 0.
    stepState.value = s.copy(retries = value.toIntOrNull()?.coerceIn(0, 5) ?: 0)
}

private fun setActionTimeoutSeconds(s: ActionStep, stepState: MutableState<Step>, value: String) {
    // Text that is not a number, including an empty box, falls back to 30 seconds, or 30000 ms, so
    // clearing the box shows 30 again at once. Valid input is not clamped: "5" gives 5000 ms.
    stepState.value = s.copy(timeoutMs = (value.toLongOrNull() ?: 30) * 1000)
}

private fun setIfCondition(s: IfStep, stepState: MutableState<Step>, newCond: Condition) {
    stepState.value = s.copy(cond = newCond)
}

private fun setDelayMs(s: DelayStep, stepState: MutableState<Step>, value: String) {
    // The text is stored exactly as typed.
    stepState.value = s.copy(ms = value)
}

private fun updateWaitProvider(s: WaitStep, stepState: MutableState<Step>, value: String) {
    // The provider id is stored as typed and is not checked against the registry here.
    stepState.value = s.copy(provider = value)
}

private fun setWaitName(s: WaitStep, stepState: MutableState<Step>, value: String) {
    stepState.value = s.copy(name = value)
}

private fun setWaitTimeoutMinutes(s: WaitStep, stepState: MutableState<Step>, value: String) {
    // Text that is not a number falls back to 60 minutes, or 3_600_000 ms. Typing "2" stores
    // 120_000 ms.
    stepState.value = s.copy(timeoutMs = (value.toLongOrNull() ?: 60) * 60_000)
}

private fun setRepeatCount(s: RepeatStep, stepState: MutableState<Step>, value: String) {
    // The text is stored as typed. No upper limit is applied in this function.
    stepState.value = s.copy(count = value)
}

private fun setWhileCondition(s: WhileStep, stepState: MutableState<Step>, newCond: Condition) {
    stepState.value = s.copy(cond = newCond)
}

private fun updateWhileMaxIterations(s: WhileStep, stepState: MutableState<Step>, value: String) {
    // Values are clamped to the range 1 to 50: "0" becomes 1 and "80" becomes 50. Text that is not
    // a number falls back to 5.
    stepState.value = s.copy(maxIterations = value.toIntOrNull()?.coerceIn(1, 50) ?: 5)
}

private fun setVarName(s: SetVarStep, stepState: MutableState<Step>, value: String) {
    stepState.value = s.copy(name = value)
}

private fun setVarValue(s: SetVarStep, stepState: MutableState<Step>, value: String) {
    stepState.value = s.copy(value = value)
}

private fun setStopMessage(s: StopStep, stepState: MutableState<Step>, value: String) {
    stepState.value = s.copy(message = value)
}

private fun setStopFail(s: StopStep, stepState: MutableState<Step>, checked: Boolean) {
    // The checkbox value is stored unchanged.
    stepState.value = s.copy(fail = checked)
}

private fun showGuardEditor(guardEditorOpenState: MutableState<Boolean>) {
    // The flag is never reset here.
    guardEditorOpenState.value = true
}

private fun removeGuard(stepState: MutableState<Step>) {
    // withGuard is called on the base Step type, so this works for every subtype without a when.
    stepState.value = stepState.value.withGuard(null)
}
