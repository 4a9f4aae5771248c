/*
 * Renders the simulate dialog body: a section listing the flow's triggers, whose selected index
 * lives in selState, and a three-line input for raw event text (one name=value pair per line, by
 * its placeholder) stored in rawState; nothing here parses either value.
 */
package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.ui.AppComponents
import `fun`.harshit.keelassistant.flow.engine.Flow

internal class SimulateDialogContent(
    private val rawState: MutableState<String>,
    private val flow: Flow,
    private val selState: MutableState<Int>,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        AppComponents.Section { SimulateTriggerList(flow, selState)() }
        AppComponents.TextInput(
            value = rawState.value, onValue = { value -> setRaw(rawState, value) }, placeholder = "Event fields (name=value per line)",
            lines = 3
        )
    }

    internal companion object {
        internal fun setRaw(state: MutableState<String>, value: String) { state.value = value }
    }
}
