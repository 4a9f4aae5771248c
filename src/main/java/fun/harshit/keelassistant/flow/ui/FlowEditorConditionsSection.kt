/*
 * Shows a flow's guard as one list row per condition, each row with a remove button, plus an add
 * button that only sets condDialog to open the condition dialog.
 */
package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.ui.AppComponents
import app.ui.ButtonVariant
import app.ui.IconBuilder
import `fun`.harshit.keelassistant.flow.engine.Condition
import `fun`.harshit.keelassistant.flow.engine.Conditions
import `fun`.harshit.keelassistant.flow.engine.Flow

class FlowEditorConditionsSection(private val flow: Flow,
                                  private val condDialog: MutableState<Boolean>, private val json: MutableState<String>,
                                  private val dirty: MutableState<Boolean>) {
    @Composable operator fun invoke(scope: ColumnScope) {
        // Flattens the guard: an And yields its items, null yields nothing, and any other single
        // condition becomes a one-item list, so the indices handed to each remove button match the
        // rows shown.
        val parts = flow.guard.let { g -> when (g) {
          is Condition.And -> g.items
          null -> emptyList()
          else -> listOf(g)
        } }
       parts.forEachIndexed { i, c ->
          AppComponents.ListItem(title = Conditions.describe(c)) {
            ConditionRemoveButton(parts, i, json, dirty, flow).invoke()
        }
       }
        AppComponents.Button("Add condition", { condDialog.value = true },
            variant = ButtonVariant.Tonal, leading = IconBuilder.Plus)
    }
}
