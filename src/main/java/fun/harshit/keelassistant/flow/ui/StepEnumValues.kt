/*
 * Shows each allowed value of an enum field as an option for an action step, marking the one equal
 * to the step's current argument under fs.name; a click writes that value back through
 * applyArgValue.
 */
package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.ui.AppComponents
import `fun`.harshit.keelassistant.flow.engine.ActionStep
import `fun`.harshit.keelassistant.flow.engine.FieldSpec
import `fun`.harshit.keelassistant.flow.engine.Step

internal class StepEnumValues(
    private val fs: FieldSpec, private val step: Step,
    private val state: MutableState<Step>,
) {
    @Composable
    operator fun invoke() {
        fs.enumValues.forEach { value ->
            AppComponents.OptionItem(
                label = value, selected = ((step as ActionStep).args[fs.name] == value),
                onClick = { applyArgValue(step, fs, value, state) }
            )
        }
    }

    internal companion object {
        /**
         * step must be an ActionStep or the cast fails; adding the pair replaces any earlier value
         * for the same key, and the new copy is stored in state.
         */
        internal fun applyArgValue(step: Step, spec: FieldSpec, value: String, state: MutableState<Step>) {
            val s = step as ActionStep
            state.value = s.copy(args = s.args + (spec.name to value))
        }
    }
}
