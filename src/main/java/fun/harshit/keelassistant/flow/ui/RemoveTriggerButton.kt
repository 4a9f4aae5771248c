/*
 * Draws a button that removes one trigger from a flow. It rebuilds the trigger list without
 * position idx, then hands the copied flow to edit together with json and dirty.
 */
package `fun`.harshit.keelassistant.flow.ui

import app.ui.AppComponents
import app.ui.IconBuilder
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import `fun`.harshit.keelassistant.flow.engine.Flow
import `fun`.harshit.keelassistant.flow.engine.Trigger

@Composable
fun RemoveTriggerButton(
    flow: Flow,
    idx: Int,
    json: MutableState<String>,
    dirty: MutableState<Boolean>
) {
    // The click lambda is rebuilt whenever flow or idx changes, so it never removes a stale
    // position.
    AppComponents.textButton(
        onClick = remember(json, dirty, flow, idx) {
            {
                val t = mutableListOf<Trigger>()
                // Every trigger except index idx is kept; an out-of-range idx removes nothing.
                flow.triggers.forEachIndexed { i, lt -> if (i != idx) t.add(lt) }
                edit(json, dirty, flow.copy(triggers = t))
            }
        },
        text = "Remove trigger",
        icon = IconBuilder.removeIcon()
    )
}
