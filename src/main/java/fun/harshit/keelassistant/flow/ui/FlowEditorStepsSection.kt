/*
 * Shows a flow's steps through StepList, starting at 0, and turns its callbacks into state
 * changes: editing sets editStepId and adding sets addStepTo, while moving and deleting build a
 * new flow copy that goes to edit with json and dirty.
 */
package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.ui.AppComponents
import app.ui.ButtonVariant
import app.ui.IconBuilder
import app.ui.TextComposables
import `fun`.harshit.keelassistant.flow.engine.Flow

class FlowEditorStepsSection(private val flow: Flow, private val editStepId: MutableState<String?>,
                             private val json: MutableState<String>, private val dirty: MutableState<Boolean>,
                              private val addStepTo: MutableState<AddTarget?>) {
    @Composable operator fun invoke(scope: ColumnScope) {
        // Only the message depends on an empty list; StepList below is called either way.
        if (flow.steps.isEmpty()) TextComposables.BodyText("No steps yet.")
            StepList(
                flow.steps, 0,
                onEdit = { editStepId.value = it },
                onMove = { id, d -> edit(json, dirty, flow.copy(steps = move(flow.steps, id, d))) },
                // Replacing a step with null removes it.
                onDelete = { id -> edit(json, dirty, flow.copy(steps = replaceIn(flow.steps, id) { null })) },
                onAddAt = { addStepTo.value = it })

        // The bottom button sets AddTarget(null, "then"), the same kind of target that StepList
        // reports through onAddAt.
        AppComponents.Button("Add step", { addStepTo.value = AddTarget(null, "then") },
            variant = ButtonVariant.Tonal, leading = IconBuilder.Plus)
    }
}
