/*
 * Renders the activity tab as one scrolling list: an opt-in card for text answers, a collapsible
 * card of approval counts, and a feed of activity rows grouped under day headings. Feed,
 * text-answers and statistics are each loaded separately through rememberLoad and keyed on
 * refreshTick, so a change in that number loads them again. Undo and the text-answers switch each
 * launch a network call on a remembered coroutine scope, show a snackbar with the outcome, and
 * reload only their own section when the call succeeds. Local state marks requests still in
 * flight, so the buttons and the switch can show that progress.
 */
package `fun`.harshit.keelassistant.ui

import app.ui.AppButton
import app.ui.AppCard
import app.ui.AppTheme
import app.ui.ButtonStyle
import app.ui.ConfirmDialog
import app.ui.Dimens
import app.ui.EmptyState
import app.ui.ErrorState
import app.ui.LocalSnackbar
import app.ui.SectionCard
import app.ui.SnackbarController
import app.ui.SwitchRow
import app.ui.contentGutter
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import `fun`.harshit.keelassistant.data.ActivityItem
import `fun`.harshit.keelassistant.data.ActivityJson
import `fun`.harshit.keelassistant.data.AskAgent
import `fun`.harshit.keelassistant.data.AssistantApi
import `fun`.harshit.keelassistant.data.Generic
import `fun`.harshit.keelassistant.data.Load
import `fun`.harshit.keelassistant.data.Net
import `fun`.harshit.keelassistant.data.TimeFmt
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Activity tab: the text-answers opt-in card, the approval counts and the activity feed grouped by day.
 */
@Composable
fun ActivityScreen(refreshTick: Int) {
    val scope = rememberCoroutineScope()
    val snack = LocalSnackbar.current

    // Each load gets its own label and state, so one section can fail or be missing while the
    // others still render.
    val feed = rememberLoad("the activity feed", true, refreshTick) { AssistantApi.activity() }
    val askAgent = rememberLoad("text answers", true, refreshTick) { AssistantApi.askAgent() }
    val stats = rememberLoad("statistics", true, refreshTick) { AssistantApi.stats() }
    // Ids of the rows whose undo is in flight.
    val busy = remember { mutableStateOf<Set<String>>(emptySet()) }

    val padH = Dimens.spacingLg
    val padV = Dimens.spacingMd
    // The gutter is added to the horizontal padding on each side of every list item, on top of
    // padH.
    val gutter = contentGutter(maxWidthDp = 720)

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontal = padH + gutter, vertical = padV),
        verticalArrangement = Arrangement.spacedBy(padV),
    ) {
        // Ask-the-agent opt-in card.
        item(key = "ask") {
            AskAgentCard(
                state = askAgent,
            )
        }

        // Approval counts.
        item(key = "stats") {
            SectionCard(
                title = "Approval counts",
                body = "How often you accepted or dismissed each kind of suggestion.",
                large = true,
                initiallyExpanded = false,
            ) {
                // LoadGate decides what the card body shows for the statistics load; the counts
                // text is drawn only for a loaded value.
                LoadGate(stats, "statistics") { counts ->
                    Text(
                        Generic.line(counts),
                        color = AppTheme.inkSecondary,
                        style = AppTheme.typography.hint,
                    )
                }
            }
        }

        item(key = "feed-head") {
            Text("Recent activity", style = AppTheme.typography.title)
        }

        // A null value is read as still loading; the other branches cover the three Load outcomes,
        // and only Load.Failed offers a retry, which reloads the feed alone.
        when (val loaded = feed.value) {
            null -> item(key = "feed-loading") { CircularProgressIndicator() }
            Load.Missing -> item(key = "feed-missing") {
                Text(
                    "The activity feed is not available.",
                    color = AppTheme.inkSecondary,
                    style = AppTheme.typography.hint,
                )
            }
            is Load.Failed -> item(key = "feed-failed") {
                ErrorState(
                    loaded.message,
                    onRetry = { feed.reload() },
                    title = "Could not load the activity feed",
                )
            }
            is Load.Ok -> {
                val feedItems = loaded.value
                // The empty-state item is added only when the list is empty; the day grouping
                // below still runs on that list.
                if (feedItems.isEmpty()) {
                    item(key = "feed-empty") { EmptyActivity() }
                }
                // Group by day; a row repeated within a day is shown once.
                ActivityJson.groupByDay(feedItems).forEach { (day, rows) ->
                    item(key = "day:$day") {
                        Text(
                            day,
                            modifier = Modifier.padding(top = Dimens.spacingMd),
                            color = AppTheme.inkSecondary,
                            style = AppTheme.typography.eyebrow,
                        )
                    }
                    // distinctBy keeps the first row for each id within a day, so the "a:" keys
                    // stay unique among that day's rows; the "a:" and "day:" prefixes keep row
                    // keys apart from heading keys.
                    items(
                        rows.distinctBy { it.id },
                        key = { row -> "a:${row.id}" },
                    ) { row ->
                        ActivityRow(
                            item = row,
                            undoing = row.id in busy.value,
                            onUndo = { runUndo(scope, busy, snack, feed, row) },
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws one feed row: a caption of kind label and time, the title, and the detail only if it is
 * not blank. An Undo button appears only for undoable items; while undoing is true it reads
 * "Undoing..." and is disabled, so the request cannot be sent twice.
 */
@Composable
private fun ActivityRow(item: ActivityItem, undoing: Boolean, onUndo: () -> Unit) {
    AppCard(Modifier.fillMaxWidth()) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(Dimens.spacingLg),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(Modifier.weight(1f)) {
                val kind = ActivityJson.kindLabel(item.kind)
                val time = item.atMs?.let { TimeFmt.time(it) }
                // If atMs is null the time is dropped, and the caption is just the kind label with
                // no separator.
                val meta = listOf(kind, time).filterNotNull().joinToString(" · ")
                Text(meta, color = AppTheme.inkTertiary, style = AppTheme.typography.caption)
                Text(item.title, style = AppTheme.typography.body)
                if (item.detail.isNotBlank()) {
                    Text(item.detail, color = AppTheme.inkSecondary, style = AppTheme.typography.hint)
                }
            }
            if (item.undoable) {
                AppButton(
                    text = if (undoing) "Undoing..." else "Undo",
                    onClick = onUndo,
                    style = ButtonStyle.Ghost,
                    enabled = !undoing,
                )
            }
        }
    }
}

@Composable
private fun EmptyActivity() {
    EmptyState(
        title = "Nothing to report",
        hint = "When your agent replies or proposes something, it will show up here.",
    )
}

/**
 * Undoes the proposal behind a feed row. The row id goes into busy before the launch and comes out
 * once the call has finished, so only that row's button shows progress. On success the feed
 * reloads, so the row's new state is shown.
 */
private fun runUndo(
    scope: CoroutineScope,
    busy: MutableState<Set<String>>,
    snack: SnackbarController,
    feed: LoadState<List<ActivityItem>>,
    item: ActivityItem,
) {
    // Items without a raw proposal id return here, before busy is touched, so nothing is sent and
    // no row is marked as in progress.
    val proposalIdRaw = item.proposalIdRaw ?: return
    busy.value = busy.value + item.id
    scope.launch {
        runCatching { AssistantApi.undo(proposalIdRaw) }
            .onSuccess {
                // Only the first line of the server message is shown; an empty or blank first line
                // becomes "Undone".
                snack.show(it.message.lineSequence().first().ifBlank { "Undone" })
                feed.reload()
            }
            .onFailure {
                // Cancellation is rethrown, so a cancelled scope stops the coroutine rather than
                // showing an error snackbar.
                if (it is CancellationException) throw it
                snack.show(Net.friendly(it, "undo"))
            }
        busy.value = busy.value - item.id
    }
}

/**
 * Ask-the-agent consent card. Turning text answers on needs an explicit confirmation; turning them
 * off does not. The card also lists the recent logged answers.
 */
@Composable
private fun AskAgentCard(
    state: LoadState<AskAgent>,
) {
    val scope = rememberCoroutineScope()
    val snack = LocalSnackbar.current
    // The value being written; null when no write is in flight.
    val pending = remember { mutableStateOf<Boolean?>(null) }
    // Set to true when the user asks to turn answers on; the dialog below shows while it is true.
    val confirmOn = remember { mutableStateOf(false) }
    AppCard(Modifier.fillMaxWidth()) {
        Text("Ask the agent", style = AppTheme.typography.title)
        LoadGate(state, "text answers") { agent ->
            // While a write is in flight, show its requested value; otherwise show the last-read state.
            val checked = pending.value ?: agent.enabled
            SwitchRow(
                title = "Answer questions on WhatsApp",
                checked = checked,
                onCheckedChange = { want ->
                    if (want) {
                        confirmOn.value = true // require explicit confirmation first
                    } else {
                        setAskAgent(scope, pending, snack, state, false)
                    }
                },
                body = "People you allowed can ask your agent where you are.",
            )
            if (agent.log.isNotEmpty()) {
                // The title counts every logged answer, so a log of 35 reads "Recent answers (35)"
                // even though only 20 of them are listed.
                SectionCard(
                    title = "Recent answers (" + agent.log.size + ")",
                    large = true,
                    initiallyExpanded = false,
                ) {
                    // Only the last 20 logged answers.
                    Column(verticalArrangement = Arrangement.spacedBy(Dimens.spacingMd)) {
                        // takeLast keeps the newest end of the log; a log shorter than 20 is shown
                        // in full.
                        agent.log.takeLast(20).forEach { line ->
                            Text(
                                text = Generic.line(line),
                                color = AppTheme.inkSecondary,
                                style = AppTheme.typography.hint,
                            )
                        }
                    }
                }
            }
        }
    }

    // Both confirming and dismissing clear the flag first, so the dialog closes either way; only
    // confirming sends the write.
    if (confirmOn.value) {
        ConfirmDialog(
            title = "Turn on text answers?",
            text = "People you gave \"Can ask the agent\" (like family) will get short " +
                "factual answers on WhatsApp, for example where you are and whether you " +
                "are free, limited to what you allowed for them. Every answer is logged. " +
                "You can switch it off any time.",
            confirmLabel = "Turn on",
            onConfirm = {
                confirmOn.value = false
                setAskAgent(scope, pending, snack, state, true)
            },
            onDismiss = { confirmOn.value = false },
        )
    }
}

/** Persist the text-answers flag and reload the card on success. */
private fun setAskAgent(
    scope: CoroutineScope,
    pending: MutableState<Boolean?>,
    snack: SnackbarController,
    state: LoadState<AskAgent>,
    on: Boolean,
) {
    // Setting pending before the launch makes the switch show the requested value straight away.
    pending.value = on
    scope.launch {
        runCatching { AssistantApi.setAskAgent(on) }
            .onSuccess {
                snack.show(if (on) "Text answers are on" else "Text answers are off")
                // The reload pulls the flag and log from the server, and the switch reads
                // agent.enabled from it once pending is cleared.
                state.reload()
            }
            .onFailure {
                if (it is CancellationException) throw it
                snack.show(Net.friendly(it, "text answers"))
            }
        // Cleared after success or a handled failure; on failure the switch goes back to the last
        // value read from the server.
        pending.value = null
    }
}
