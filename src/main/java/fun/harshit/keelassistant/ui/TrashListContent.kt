/*
 * Wraps the trash rows in a captioned section and passes its state straight through to TrashItems.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.ui.AppComponents
import app.ui.SnackbarController
import `fun`.harshit.keelassistant.flow.data.FlowDb

/**
 * Holds no state of its own; items, snack, onRestored and tick belong to the caller.
 */
private class TrashListContent(
    private val items: MutableState<List<FlowDb.Trashed>>,
    private val snack: SnackbarController,
    private val onRestored: () -> Unit,
    private val tick: MutableIntState,
) {
    @Composable
    operator fun invoke() {
        AppComponents.section(caption = "Restoring puts a flow back switched off and in dry-run.") {
            TrashItems(items, snack, onRestored, tick).invoke()
        }
    }
}
