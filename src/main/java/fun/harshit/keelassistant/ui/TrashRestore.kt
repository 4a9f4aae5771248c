/*
 * Shows a Restore button for one trashed flow. When the database restore succeeds, it reports the
 * restore, notifies the caller and bumps tick.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import app.ui.AppComponents
import app.ui.ButtonStyle
import app.ui.SnackbarController
import `fun`.harshit.keelassistant.flow.data.FlowDb
import `fun`.harshit.keelassistant.flow.runtime.Rt

internal class TrashRestore(
    private val t: FlowDb.Trashed,
    private val snack: SnackbarController,
    private val onRestored: () -> Unit,
    private val tick: MutableIntState,
) {
    @Composable
    operator fun invoke() {
        AppComponents.tonalButton("Restore", {
            // A null result from restore leaves everything unchanged: no snackbar, no callback and
            // no change to tick.
            if (Rt.db.restore(t) != null) {
                // t.flow is non-null here because TrashItems builds this button only for rows with
                // a readable flow.
                snack.report(t.flow!!.name + " is back, switched off.", null, null)
                onRestored()
                // Runs after onRestored, so tick rises by exactly one for each successful restore.
                tick.intValue += 1
            }
        }, variant = ButtonStyle.Tonal)
    }
}
