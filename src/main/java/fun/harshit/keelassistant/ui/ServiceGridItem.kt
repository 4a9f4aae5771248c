/*
 * Renders one service tile. Invoking the instance with a service name looks the service up in
 * byName, marks it chosen when the name equals selected, and gives ServiceTile remembered
 * callbacks bound to that name and service.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import `fun`.harshit.keelassistant.data.Svc

/** One service tile, looked up by name. */
internal class ServiceGridItem(
    private val byName: Map<String, Svc>,
    private val selected: String?,
    private val live: Boolean,
    private val onSelect: (String) -> Unit,
    private val onAction: (Svc, String) -> Unit,
) {

    @Composable
    operator fun invoke(name: String, position: Int, cellModifier: Modifier) {
        // getValue throws when the name is missing, so callers must pass only names that are keys
        // of byName.
        val svc = byName.getValue(name)
        val chosen = name == selected
        val choose = remember(onSelect, name) { { onSelect(name) } }
        val runAction = remember(onAction, svc) { { action: String -> onAction(svc, action) } }
        ServiceTile(position, svc, chosen, live, cellModifier, choose, runAction)
    }
}
