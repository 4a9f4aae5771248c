/*
 * Renders the inbox from data loaded under reloadKey: recent answer outcomes first, then pending
 * proposals, drafted ones through ProposalList, an optional note and executed items with an undo
 * button. Every answer or undo goes through answer(), which marks a busy key, calls AssistantApi
 * in a coroutine, records an Outcome, shows a snackbar and reloads the inbox. The busy and
 * outcomes state is remembered once here and handed to every card, so all lists see the same
 * in-flight requests and results.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import app.ui.ActionButton
import app.ui.Card
import app.ui.Gap
import app.ui.Lens
import app.ui.LocalSnack
import app.ui.SnackbarController
import app.ui.Type
import `fun`.harshit.keelassistant.data.AssistantApi
import `fun`.harshit.keelassistant.data.Net
import `fun`.harshit.keelassistant.data.Proposal
import `fun`.harshit.keelassistant.data.TimeFmt
import `fun`.harshit.keelassistant.data.humanize
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

@Composable
fun InboxScreen(reloadKey: Int) {
    val scope = rememberCoroutineScope()
    val snack = LocalSnack.current
    val state = rememberLoad("the inbox", true, arrayOf<Any?>(reloadKey)) {
        coroutineScope { loadInbox() }
    }
    // Holds "<id>|<answer>" keys of requests in flight; cards read it to show a working state and
    // block repeats.
    val busy = remember { mutableStateOf(emptySet<String>()) }
    // Results shown above the lists, newest first and at most four, kept until dismissed or pushed
    // out.
    val outcomes = remember { mutableStateOf(emptyList<Outcome>()) }
    LoadGate(state, "the inbox") { data ->
        LazyColumn(verticalArrangement = Arrangement.spacedBy(Gap)) {
            items(outcomes.value) { o ->
                OutcomeCard(o) { outcomes.value = outcomes.value - o }
            }
            items(data.pending) { p ->
                ProposalCard(p, busy.value) { a -> answer(scope, busy, snack, state, outcomes, p, a) }
            }
            // Drafted proposals get the same scope, busy set and outcomes, so their answers behave
            // exactly like pending ones.
            ProposalList(scope, snack, state, busy, data.drafted, outcomes)
            data.executedNote?.let { note -> item { Note(note) } }
            items(data.executed) { p ->
                ExecutedRow(p, busy.value) { answer(scope, busy, snack, state, outcomes, p, "undo") }
            }
        }
    }
}

// Human name for an answer/undo result.
private fun answerWord(answer: String): String = when (answer) {
    "auto" -> "Done"
    "draft" -> "Kept open"
    "reject" -> "Dismissed"
    "undo" -> "Undone"
    else -> answer.humanize()
}

// Busy keys are "<id>|<answer>"; a repeated tap is ignored while the same answer is in flight.
internal fun answer(
    scope: CoroutineScope,
    busy: MutableState<Set<String>>,
    snack: SnackbarController,
    state: LoadState<InboxData>,
    outcomes: MutableState<List<Outcome>>,
    proposal: Proposal,
    answer: String,
) {
    val key = "${proposal.id}|$answer"
    if (key in busy.value) return
    // The key is added before launching, so a second tap in the same frame already finds it and
    // returns.
    busy.value = busy.value + key
    scope.launch {
        runCatching {
            // Undo goes by idRaw alone, while other answers pass the whole proposal.
            if (answer == "undo") AssistantApi.undo(proposal.idRaw) else AssistantApi.answer(proposal, answer)
        }.onSuccess { outcome ->
            // Newest first, only the last few are kept.
            outcomes.value = (listOf(Outcome(System.nanoTime(), proposal.title, answer, outcome)) + outcomes.value)
                .take(4)
            // A problem shows only the first line of its message; a success reads like "Done:
            // <title>", cut to 80 characters.
            val message = if (outcome.hasProblem)
                outcome.message.lineSequence().first()
            else
                "${answerWord(answer)}: ${proposal.title}".take(80)
            snack.reportResult(message)
            // The inbox is fetched again so every list reflects the answer.
            state.reload()
        }.onFailure { t ->
            if (t is CancellationException) throw t
            snack.reportResult(Net.friendly(t, "that answer"))
        }
        // Reached after success or an ordinary failure, freeing the key so the same answer can be
        // sent again.
        busy.value = busy.value - key
    }
}

@Composable
private fun OutcomeCard(outcome: Outcome, onDismiss: () -> Unit) {
    Card(Modifier.fillMaxWidth()) {
        // The heading uses the same wording as the success snackbar.
        CardHead("${answerWord(outcome.answer)}: ${outcome.title}") {
            IconButton(onClick = onDismiss) {
                Icon(AIcons.close, contentDescription = "Dismiss result")
            }
        }
        Text(
            outcome.outcome.message,
            style = Type.bodySmall,
            color = if (outcome.outcome.hasProblem) Lens.error else Lens.onSurfaceVariant,
        )
    }
}

@Composable
internal fun ProposalCard(proposal: Proposal, busy: Set<String>, onAnswer: (String) -> Unit) {
    Card(Modifier.fillMaxWidth()) {
        ProposalBody(proposal, busy, onAnswer)
    }
}

@Composable
private fun ExecutedRow(proposal: Proposal, busy: Set<String>, onUndo: () -> Unit) {
    // Only an in-flight undo of this proposal counts; other answers do not disable the button.
    val working = "${proposal.id}|undo" in busy
    Card(Modifier.fillMaxWidth()) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(Gap),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(Modifier.weight(1f)) {
                Text(proposal.title, style = Type.bodySmall)
                // Builds a line such as "2h ago · for Friday · sent"; missing or blank parts are
                // dropped, including a blank time.
                val meta = listOfNotNull(
                    TimeFmt.ago(proposal.createdMs),
                    proposal.whenText.takeIf { it.isNotBlank() }?.let { "for $it" },
                    proposal.result.takeIf { it.isNotBlank() },
                ).filter { it.isNotBlank() }.joinToString(" · ")
                if (meta.isNotBlank()) {
                    Text(meta, color = Lens.onSurfaceVariant, style = Type.labelSmall)
                }
            }
            ActionButton(
                if (working) "Undoing" else "Undo",
                onUndo,
                enabled = !working,
                color = Lens.primary,
                icon = AIcons.undo,
            )
        }
    }
}

/**
 * Any answer not listed, such as "undo", falls back to the next icon.
 */
internal fun answerIcon(answer: String): ImageVector = when (answer) {
    "auto" -> AIcons.check
    "draft" -> AIcons.pencil
    "reject" -> AIcons.close
    else -> AIcons.next
}
