/*
 * Renders one row of the step list, with the step's kind, summary and optional guard on the left
 * and an options menu on the right. Each menu entry passes the step's id back to the owner, which
 * carries out the edit, reorder or delete on its own list. The class keeps no state of its own.
 */
package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import `fun`.harshit.keelassistant.flow.engine.Conditions
import `fun`.harshit.keelassistant.flow.engine.Step
import app.ui.Item
import app.ui.OptionsMenu
import app.ui.appTheme

internal class StepListOptions(private val onEdit: (String) -> Unit, private val step: Step, private val onMove: (String, Int) -> Unit, private val onDelete: (String) -> Unit, private val index: Int) {
    val content: @Composable ColumnScope.() -> Unit = {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                // index is zero-based, so the first step shows as "1.".
                Text("${index + 1}. " + step.kindName(), style = appTheme().typography.titleStyle, color = appTheme().textColor)
                Text(step.summary(), style = appTheme().typography.bodyStyle, color = appTheme().mutedColor)
                // Copied to a local so that, after the null check, it can be passed on as
                // non-null.
                val guard = step.guard
                if (guard != null) {
                    Text("only if ${Conditions.describe(guard)}", style = appTheme().typography.captionStyle, color = appTheme().textColor)
                }
            }

            // A move is sent as the id with an offset of -1 or +1. Keeping the move within the
            // list is left to onMove.
            val options = arrayOf(Item("Edit", editStep), Item("Move up", moveStepUp), Item("Move down", moveStepDown), Item("Delete", deleteStep, true))
            OptionsMenu(listOf(*options), contentDescription = "Step options")
        }
    }

    private val editStep: () -> Unit = { onEdit(step.id) }

    private val moveStepUp: () -> Unit = { onMove(step.id, -1) }

    private val deleteStep: () -> Unit = { onDelete(step.id) }

    private val moveStepDown: () -> Unit = { onMove(step.id, 1) }
}
