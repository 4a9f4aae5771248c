/*
 * Adapts the seven-argument answer call into a one-argument callback: every input except the
 * answer string is fixed when answerWith runs, and each call of the callback forwards its string.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import app.ui.SnackbarController as f2_2
import `fun`.harshit.keelassistant.data.Proposal

internal fun answerWith(
    scope: CoroutineScope,
    busy: MutableState<Set<String>>,
    snack: f2_2,
    state: LoadState<InboxData>,
    outcomes: MutableState<List<Outcome>>,
    proposal: Proposal,
): (String) -> Unit = { answer(scope, busy, snack, state, outcomes, proposal, it) }
