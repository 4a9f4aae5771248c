/*
 * Each proposal card in the three sections forwards its action to onProposalAction with the same
 * scope, snackbar, load state and the shared busy and outcome states, so all sections react to one
 * busy set and append to one outcome list. Outcome cards are read from outcomesDelegate on every
 * recomposition and come before all sections. Item keys use distinct prefixes per section, so the
 * same id in two sections still gets two keys.
 */
package `fun`.harshit.keelassistant.ui

import app.ui.KeelTokens
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import kotlinx.coroutines.CoroutineScope
import app.ui.SnackbarController
import app.ui.Dimens
import app.ui.contentGutter

/**
 * Renders an inbox snapshot as a LazyColumn: outcome receipts at the top, then Pending,
 * Drafted, and Executed sections (each with duplicate keys disambiguated).
 */
@Composable
internal fun InboxScreenContent(
    data: InboxData,
    scope: CoroutineScope,
    snack: SnackbarController,
    state: LoadState<InboxData>,
    outcomesDelegate: MutableState<List<Outcome>>,
    busyDelegate: MutableState<Set<String>>,
) {
    // The same sum pads left and right, while top and bottom use spacingMd only.
    val horizontalPadding = Dimens.spacingLg + contentGutter(720)
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontalPadding, Dimens.spacingMd, horizontalPadding, Dimens.spacingMd),
        verticalArrangement = Arrangement.spacedBy(Dimens.spacingLg),
    ) {
        // Outcomes are deduplicated by key before use, since two items sharing a key in one
        // LazyColumn would fail; with two outcomes of key 3, only the first is shown, keyed "o3".
        val outcomes = outcomesDelegate.value.distinctBy { it.key }
        items(outcomes, key = { "o${it.key}" }) { outcome ->
            OutcomeCard(outcome, outcomesDelegate)
        }

        // Only pending and drafted count here, so this placeholder can show even when executed
        // proposals are listed below it.
        if (data.pending.isEmpty() && data.drafted.isEmpty()) {
            item(key = "empty") {
                Text(
                    "Inbox zero. Ask the assistant to queue something when you want it.",
                    color = KeelTokens.color.textSecondary,
                )
            }
        }
        if (data.pending.isNotEmpty()) {
            item(key = "h-pending") { PendingHeader(data) }
            // Ids are deduplicated per section and keys carry a section prefix, so LazyColumn
            // keys stay unique.
            val pending = data.pending.distinctBy { it.id }
            items(pending, key = { "p:${it.id}" }) { proposal ->
                ProposalCard(proposal, busyDelegate.value) { action ->
                    onProposalAction(action, proposal, scope, busyDelegate, snack, state, outcomesDelegate)
                }
            }
        }
        if (data.drafted.isNotEmpty()) {
            item(key = "h-drafted") { DraftedHeader(data) }
            val drafted = data.drafted.distinctBy { it.id }
            items(drafted, key = { "d:${it.id}" }) { proposal ->
                ProposalCard(proposal, busyDelegate.value) { action ->
                    onProposalAction(action, proposal, scope, busyDelegate, snack, state, outcomesDelegate)
                }
            }
        }
        // The executed header is always emitted, unlike the pending and drafted headers, which
        // need a non-empty list.
        item(key = "h-done") { ExecutedHeader() }
        // A note takes the place of the empty placeholder of the executed section.
        if (data.executedNote != null) {
            item(key = "done-note") {
                Text(data.executedNote ?: "", color = KeelTokens.color.textSecondary)
            }
        } else if (data.executed.isEmpty()) {
            item(key = "done-empty") {
                Text("Executed actions appear here once approved.", color = KeelTokens.color.textSecondary)
            }
        }
        // Executed items render whether or not a note is present.
        val executed = data.executed.distinctBy { it.id }
        items(executed, key = { "e:${it.id}" }) { proposal ->
            ProposalCard(proposal, busyDelegate.value) { action ->
                onProposalAction(action, proposal, scope, busyDelegate, snack, state, outcomesDelegate)
            }
        }
    }
}
