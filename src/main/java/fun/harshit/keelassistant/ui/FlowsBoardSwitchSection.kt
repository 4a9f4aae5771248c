/*
 * Renders the "Flows" section card with one FlowRow per entry in model.flows. Each row receives
 * the whole model along with the edit and toggle callbacks.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import app.ui.AppComponents

private class FlowsBoardSwitchSection(
    private val model: FlowsModel,
    private val onEdit: (String) -> Unit,
    private val onToggle: (String, Boolean) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        AppComponents.sectionCard(
            title = "Flows",
            subtitle = "A switch turns a flow on or off. New and edited flows start in dry-run.",
        )
        {
            model.flows.forEach { row ->
                key(row.id) {
                    FlowRow(
                        row,
                        model,
                        onEdit,
                        onToggle
                    )
                }
            }
        }
    }
}
