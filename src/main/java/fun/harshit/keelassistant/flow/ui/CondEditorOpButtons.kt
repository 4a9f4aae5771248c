/*
 * Shows one selectable choice per Op value, marks the comparison's current operator, and sends
 * onChange a copy of the comparison with the picked operator.
 */
package `fun`.harshit.keelassistant.flow.ui

import app.ui.AppComponents
import `fun`.harshit.keelassistant.flow.engine.Condition
import `fun`.harshit.keelassistant.flow.engine.Conditions
import `fun`.harshit.keelassistant.flow.engine.Op
import androidx.compose.runtime.Composable

@Composable
fun CondEditorOpButtons(
    cmp: Condition.Cmp,
    onChange: (Condition.Cmp) -> Unit
) {
    Op.values().forEach { op ->
        AppComponents.choiceItem(
            label = Conditions.sym(op),
            isSelected = cmp.op == op,
            onClick = { onChange(cmp.copy(op = op)) }
        )
    }
}
