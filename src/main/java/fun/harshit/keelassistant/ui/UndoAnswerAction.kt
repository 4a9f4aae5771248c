/*
 * Sends an undo through the same answer call, passing the fixed string "undo" along with the
 * inputs answerWith also takes.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import app.ui.SnackbarController as f2_2
import `fun`.harshit.keelassistant.data.Proposal

internal fun undoAnswer(
    scope: CoroutineScope,
    busy: MutableState<Set<String>>,
    snack: f2_2,
    state: LoadState<InboxData>,
    outcomes: MutableState<List<Outcome>>,
    proposal: Proposal,
) = answer(scope, busy, snack, state, outcomes, proposal, "undo")
