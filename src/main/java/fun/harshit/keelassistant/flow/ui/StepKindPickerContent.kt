/*
 * Builds the "Add a step" sheet for the flow editor as a scrollable column that shows either the
 * list of step kinds or, once "Action" is tapped, the actions of every registered provider. Each
 * entry creates a new Step with default values and hands it to onPick. The shared chooseAction
 * state is the only switch between the two lists, and this class only ever sets it to true.
 */
package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import `fun`.harshit.keelassistant.flow.engine.ActionSpec
import `fun`.harshit.keelassistant.flow.engine.ActionStep
import `fun`.harshit.keelassistant.flow.engine.Condition
import `fun`.harshit.keelassistant.flow.engine.DelayStep
import `fun`.harshit.keelassistant.flow.engine.IfStep
import `fun`.harshit.keelassistant.flow.engine.Op
import `fun`.harshit.keelassistant.flow.engine.ProviderDescription
import `fun`.harshit.keelassistant.flow.engine.RepeatStep
import `fun`.harshit.keelassistant.flow.engine.Sensitivity
import `fun`.harshit.keelassistant.flow.engine.SetVarStep
import `fun`.harshit.keelassistant.flow.engine.Step
import `fun`.harshit.keelassistant.flow.engine.StopStep
import `fun`.harshit.keelassistant.flow.engine.WaitStep
import `fun`.harshit.keelassistant.flow.engine.WhileStep
import `fun`.harshit.keelassistant.flow.runtime.Rt
import app.ui.HintText
import app.ui.ListItem
import app.ui.appTheme
import app.ui.spacingLg
import app.ui.spacingMd

internal class StepKindPickerContent(private val onPick: (Step) -> Unit, private val chooseAction: MutableState<Boolean>) {
    /**
     * The click handlers used in here are declared further down. This works because the lambda
     * reads them only when it runs during composition, after the constructor has set every
     * property.
     */
    val content: @Composable ColumnScope.() -> Unit = {
        Column(Modifier.padding(spacingLg()).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(spacingMd())) {
            Text("Add a step", style = appTheme().typography.headerStyle, color = appTheme().mutedColor)
            // Once "Action" was chosen, list every provider's actions instead of the step kinds
            if (chooseAction.value) {
                // A provider whose description has no actions gets no heading at all.
                for (provider in Rt.registry.all()) {
                    val description = provider.describe()
                    if (description.actions.isNotEmpty()) {
                        // An unavailable provider keeps its heading, marked with a suffix, and its
                        // actions stay listed but disabled through enabled below.
                        HintText(description.label + (if (provider.unavailableReason() != null) " (unavailable)" else ""))
                        for (spec in description.actions) {
                            // The description is cut to 80 characters before the tag is added, so
                            // the tag is never lost. An 85-character sensitive description shows
                            // its first 80 characters plus "  [sensitive]".
                            ListItem(spec.label, subtitle = spec.description.take(80) + (if (spec.sensitivity == Sensitivity.SENSITIVE) "  [sensitive]" else ""), enabled = provider.unavailableReason() == null, onClick = { addActionStep(description, spec) })
                        }
                    }
                }
            } else {
                // Picks no step. It only flips the shared state, so the next composition shows the
                // action list.
                ListItem("Action", subtitle = "Do something with a provider", onClick = showActionList)
                ListItem("If / else", subtitle = "Branch on a condition", onClick = addIfStep)
                ListItem("Delay", subtitle = "Wait a while (persisted if long)", onClick = addDelayStep)
                ListItem("Wait for event", subtitle = "Pause until something happens, with a timeout", onClick = addWaitStep)
                ListItem("Repeat", subtitle = "Run steps N times (max 50)", onClick = addRepeatStep)
                ListItem("While", subtitle = "Loop with a hard limit", onClick = addWhileStep)
                ListItem("Set variable", onClick = addSetVarStep)
                ListItem("Stop", subtitle = "End the run here", onClick = addStopStep)
            }
        }
    }

    // Pre-fills every required field of the action with an empty value
    private val addActionStep: (ProviderDescription, ActionSpec) -> Unit = { description, spec ->
        onPick(ActionStep(newId(), "", null, description.id, spec.name, spec.fields.filter {
            it.required
        }.associate {
            it.name to ""
        }))
    }

    private val showActionList: () -> Unit = { chooseAction.value = true }

    /**
     * A new While step starts with an empty body and the condition {{n}} < 3, written as template
     * text.
     */
    private val addWhileStep: () -> Unit = { onPick(WhileStep(newId(), "", null, Condition.Cmp("{{n}}", Op.LT, "3"), 5, emptyList())) }

    private val addStopStep: () -> Unit = { onPick(StopStep(newId(), "", null, "")) }

    private val addWaitStep: () -> Unit = { onPick(WaitStep(newId(), "", null, "flow", "emitted", null, 3600000L)) }

    private val addIfStep: () -> Unit = { onPick(IfStep(newId(), "", null, Condition.Cmp("{{event.level}}", Op.LT, "15"))) }

    private val addSetVarStep: () -> Unit = { onPick(SetVarStep(newId(), "", null, "name", "value")) }

    /**
     * The delay is passed as the string "60000", unlike the Long that WaitStep gets above.
     */
    private val addDelayStep: () -> Unit = { onPick(DelayStep(newId(), "", null, "60000")) }

    private val addRepeatStep: () -> Unit = { onPick(RepeatStep(newId(), "", null, "3", emptyList())) }
}
