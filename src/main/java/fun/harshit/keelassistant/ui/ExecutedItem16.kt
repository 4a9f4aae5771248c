/*
 * Emits one row per executed proposal, each with an undo callback that runs undoAnswer for that
 * proposal.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope
import app.ui.SnackbarController as f2_2
import `fun`.harshit.keelassistant.data.Proposal

private fun LazyListScope.ExecutedList(
    scope: CoroutineScope,
    snack: f2_2,
    state: LoadState<InboxData>,
    busy: MutableState<Set<String>>,
    proposals: List<Proposal>,
    outcomes: MutableState<List<Outcome>>,
) {
    // The undo lambda is remembered per item, keyed on scope, snackbar, load state and proposal,
    // so a row keeps the same callback across recompositions unless one of those changes.
    items(proposals) { proposal ->
        val onUndo = remember(scope, snack, state, proposal) {
            {
                undoAnswer(
                    scope, busy, snack, state, outcomes, proposal
                )
            }
        }
        // Reading busy.value inside the item content makes each row recompose when the shared busy
        // set changes.
        ExecutedRow(
            proposal = proposal,
            busyIds = busy.value,
            onUndo = onUndo,
        )
    }
}
