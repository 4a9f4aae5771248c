/*
 * Lists each trashed flow as a row showing its deletion time. A row whose flow could not be read
 * gets a fallback headline and no restore button. A readable row gets a TrashRestore control that
 * shares snack, onRestored and tick.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import app.ui.AppComponents
import app.ui.AppTheme
import app.ui.SnackbarController
import `fun`.harshit.keelassistant.flow.data.FlowDb
import java.util.Date

/**
 * items is read on each composition, so replacing its value redraws the list.
 */
internal class TrashItems(
    private val items: MutableState<List<FlowDb.Trashed>>,
    private val snack: SnackbarController,
    private val onRestored: () -> Unit,
    private val tick: MutableIntState,
) {
    /** Rows are keyed on id, deletion time and position. */
    @Composable
    operator fun invoke() {
        // Adding the index keeps keys distinct: two entries with id 7 and deletedAt 1000 get
        // "7-1000-0" and "7-1000-1".
        items.value.forEachIndexed { index, t ->
            key("${t.id}-${t.deletedAt}-$index") {
                // trailing is null when t.flow is null, so TrashRestore's t.flow!! never sees a
                // null flow.
                AppComponents.listItem(
                    headline = t.flow?.name ?: "Unreadable flow",
                    supporting = "Deleted " + timeFmt.format(Date(t.deletedAt)) +
                        if (t.flow == null) ". Kept in the backup." else "",
                    leading = { AppComponents.icon(AIcons.Trash, null, AppTheme.colors().muted) },
                    trailing = t.flow?.let { { TrashRestore(t, snack, onRestored, tick).invoke() } },
                )
            }
        }
    }
}
