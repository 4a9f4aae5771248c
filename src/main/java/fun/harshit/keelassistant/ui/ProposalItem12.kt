/*
 * Emits one card per proposal, wiring each to a callback built by answerWith, so the card only has
 * to pass back the chosen answer string.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope
import app.ui.SnackbarController as f2_2
import `fun`.harshit.keelassistant.data.Proposal

internal fun LazyListScope.ProposalList(
    scope: CoroutineScope,
    snack: f2_2,
    state: LoadState<InboxData>,
    busy: MutableState<Set<String>>,
    proposals: List<Proposal>,
    outcomes: MutableState<List<Outcome>>,
) {
    // Memoize keyed on the stable inputs it captures, so each card keeps a
    // stable onAnswer lambda across recompositions.
    items(proposals) { proposal ->
        val onAnswer = remember(scope, snack, state, proposal) {
            answerWith(scope, busy, snack, state, outcomes, proposal)
        }
        // Reading busy.value here makes every card recompose when the shared busy set changes;
        // each card receives the whole set.
        ProposalCard(
            proposal = proposal,
            busy = busy.value,
            onAnswer = onAnswer,
        )
    }
}
