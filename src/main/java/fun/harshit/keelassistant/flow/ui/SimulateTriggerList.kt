/*
 * Draws one option per trigger of the flow, labelled provider.name; selState holds a list index,
 * so the row at that position is marked selected and a click stores its position.
 */
package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.ui.AppComponents
import `fun`.harshit.keelassistant.flow.engine.Flow

internal class SimulateTriggerList(private val flow: Flow, private val selState: MutableState<Int>) {
    @Composable
    operator fun invoke() {
        flow.triggers.forEachIndexed { i, tr ->
            AppComponents.OptionItem(
                label = "${tr.provider}.${tr.name}", selected = selState.value == i,
                onClick = { selState.value = i }
            )
        }
    }
}
