/*
 * Lists each outcome with a card whose dismiss callback removes that outcome from the shared
 * state, so the card drops out on the next recomposition.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

private fun LazyListScope.OutcomeList(
    outcomes: MutableState<List<Outcome>>,
) {
    // The list minus operator removes only the first element equal to the outcome.
    items(outcomes.value) { outcome ->
        val onDismiss = remember(outcome) {
            { outcomes.value = outcomes.value - outcome }
        }
        OutcomeCard(outcome = outcome, onDismiss = onDismiss)
    }
}
