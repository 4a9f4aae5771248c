/*
 * Offers variable names as buttons for an action step; clicking one appends a {{name}} placeholder
 * to one of the step's argument fields and stores the updated step in sState.
 */
package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.ui.AppComponents
import `fun`.harshit.keelassistant.flow.engine.ActionSpec
import `fun`.harshit.keelassistant.flow.engine.ActionStep
import `fun`.harshit.keelassistant.flow.engine.FieldType
import `fun`.harshit.keelassistant.flow.engine.Flow
import `fun`.harshit.keelassistant.flow.engine.Step

internal class StepVarButtons(
    private val sample: Map<String, String>, private val flow: Flow, private val spec: ActionSpec?,
    private val step: Step,
    private val lastField: MutableState<String?>, private val sState: MutableState<Step>,
) {
    @Composable
    operator fun invoke() {
        // Only the first 12 names from vars are shown, and none is ever drawn as selected.
        vars(sample, flow).take(12).forEach { mapping ->
            AppComponents.OptionItem(
                label = mapping, selected = false,
                onClick = { insertPlaceholder(spec, step, mapping, lastField, sState) }
            )
        }
    }

    internal companion object {
        internal fun insertPlaceholder(
            spec: ActionSpec?, step: Step, mapping: String,
            lastField: MutableState<String?>, state: MutableState<Step>,
        ) {
            // The target is the field named in lastField, else the first non-enum field; with no
            // spec or no such field the click does nothing.
            val target = spec?.fields?.firstOrNull { field -> field.name == lastField.value }
                ?: spec?.fields?.firstOrNull { field -> field.type != FieldType.ENUM } ?: return
            val s = step as ActionStep
            val current = s.args[target.name].orEmpty()
            // The placeholder is appended to the current text, and an absent argument counts as
            // empty, so a field holding Hi plus the mapping name becomes Hi {{name}}.
            state.value = s.copy(args = s.args + (target.name to current + "{{" + mapping + "}}"))
        }
    }
}
