/*
 * Shows the assistant's job runs as a list with filter chips by kind, plus a detail pane for one
 * run. RunsScreen keeps the kind filter and the selected run id in saveable state and passes the
 * kind to rememberLoad, so the list is fetched for the current filter. LoadGate draws the loaded
 * list, and tapping a RunCard stores its id, which opens RunDetail. RunDetail starts from the list
 * row's record, swaps in the per-run record once it arrives, and orders the record's remaining
 * entries with rank.
 */
package `fun`.harshit.keelassistant.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import app.ui.AppTheme
import app.ui.ClickableCard
import app.ui.Dimens
import app.ui.EmptyState
import app.ui.FilterChip
import app.ui.FilterRow
import app.ui.Header
import app.ui.ListDetail
import `fun`.harshit.keelassistant.data.AssistantApi
import `fun`.harshit.keelassistant.data.Load
import `fun`.harshit.keelassistant.data.Run
import `fun`.harshit.keelassistant.data.RunJson
import `fun`.harshit.keelassistant.data.TimeFmt

/**
 * The run log: the assistant's job runs, filterable by kind, with a detail pane
 * for the selected run.
 */
@Composable
fun RunsScreen(refresh: Int) {
    // An empty string means no filter. It is sent as a null kind, and it also marks the All chip
    // as selected.
    var kind by rememberSaveable { mutableStateOf("") }
    // Holds the selected run's id, or null when no run is open. The same null check drives the
    // detail pane and BackHandler, so the two always agree.
    var selected by rememberSaveable { mutableStateOf<String?>(null) }
    // Plain remember, so this list starts empty again after recreation while kind survives. A
    // restored non-blank kind then shows only All plus that kind until an unfiltered load refills
    // the list.
    var kinds by remember { mutableStateOf<List<String>>(emptyList()) }

    // Key the load on the kind filter: changing the chip re-fetches the list
    // server-side instead of hiding rows locally.
    val state = rememberLoad("the run log", true, refresh, kind) {
        // A blank kind becomes null, which asks for every kind.
        val list = AssistantApi.runs(kind.ifBlank { null })
        // Learn the kind vocabulary from the unfiltered page: narrowing by a kind
        // must not erase the other chips from the picker.
        if (kind.isBlank()) kinds = RunJson.kinds(list)
        // The list is returned even when kinds was not updated, so filtered pages still render.
        list
    }

    // Back leaves the detail pane by clearing the selection.
    BackHandler(selected != null) { selected = null }

    ListDetail(
        showDetail = selected != null,
        listContent = {
            LoadGate(state, "the run log") { runs ->
                Column(modifier = Modifier.fillMaxSize()) {
                    // The chip row is hidden only when no kinds have been learned and no filter is
                    // active.
                    if (kinds.isNotEmpty() || kind.isNotBlank()) {
                        FilterRow(
                            modifier = Modifier
                                .padding(horizontal = Dimens.spacingLg(), vertical = Dimens.spacingSm()),
                        ) {
                            FilterChip(label = "All", selected = kind.isBlank(), onClick = {
                                kind = ""
                            })
                            // Keep a selected-but-uncatalogued kind on screen so the active
                            // filter is always visible and dismissible.
                            val shown = if (kind.isNotBlank() && kind !in kinds) {
                                // For example, with kinds [a, b] and a selected kind c, the chips
                                // read All, a, b, c.
                                kinds + kind
                            } else {
                                kinds
                            }
                            // Each chip sets the filter to its raw kind, while its label comes
                            // from RunJson.kindLabel.
                            for (option in shown) {
                                FilterChip(
                                    label = RunJson.kindLabel(option),
                                    selected = kind == option,
                                    onClick = { kind = option },
                                )
                            }
                        }
                    }
                    // The empty message depends on whether a filter is narrowing the list.
                    if (runs.isEmpty()) {
                        EmptyState(
                            "",
                            title = "No runs yet",
                            body = if (kind.isBlank()) {
                                "When the assistant's jobs run, each run appears here."
                            } else {
                                "No runs of this kind lately."
                            },
                        )
                    } else {
                        // weight(1f) gives the list whatever height the chip row leaves inside the
                        // Column.
                        LazyColumn(
                            modifier = Modifier.weight(1f),
                            contentPadding = PaddingValues(
                                horizontal = Dimens.spacingLg(),
                                vertical = Dimens.spacingMd(),
                            ),
                            verticalArrangement = Arrangement.spacedBy(Dimens.spacingMd()),
                        ) {
                            // LazyColumn keys must be unique. Dropping rows with repeated ids
                            // keeps the first one and avoids a duplicate-key failure.
                            items(runs.distinctBy { it.id }, key = { it.id }) { run ->
                                RunCard(
                                    run = run,
                                    selected = run.id == selected,
                                    onClick = { selected = run.id },
                                )
                            }
                        }
                    }
                }
            }
        },
        detailContent = {
            val run = state.data?.firstOrNull { it.id == selected }
            if (run == null) {
                // The selected row left the page (filter change) or no longer exists.
                EmptyState(
                    "",
                    title = "Pick a run",
                    body = "Choose a run to see the events it looked at, what it " +
                        "proposed and what the checks said.",
                )
            } else {
                // One detail load per run id.
                key(run.id) {
                    // Closing from the header clears the selection, exactly as Back does.
                    RunDetail(run, onClose = { selected = null })
                }
            }
        },
    )
}

/**
 * One card per run: the kind label with a status badge, a timing line, counts, the summary and the
 * error, each skipped when blank.
 */
@Composable
private fun RunCard(run: Run, selected: Boolean, onClick: () -> Unit) {
    ClickableCard(modifier = Modifier.fillMaxWidth(), onClick = onClick) {
        CardHead(title = run.kindLabel, action = { StatusBadge(run.status) })
        // When it ran and how long it took.
        val timing = listOf(
            TimeFmt.clock(run.startedMs),
            TimeFmt.ago(run.startedMs).takeIf { !it.isBlank() }?.let { "($it)" },
            TimeFmt.duration(run.durationS).takeIf { !it.isBlank() }?.let { "· $it" },
        ).filterNotNull().filter { !it.isBlank() }.joinToString(" ")
        // With clock C, ago A and duration D the line reads "C (A) · D". A blank part drops out
        // together with its brackets or dot.
        if (timing.isNotBlank()) Note(timing)
        // Empty when all three counts are null, so no counts line is drawn.
        val counts = countsLine(run)
        if (counts.isNotBlank()) {
            Text(
                text = counts,
                modifier = Modifier.padding(top = Dimens.spacingSm()),
                style = AppTheme.colors.typography.bodySmall,
            )
        }
        // The selected card's summary takes the primary color.
        if (run.summary.isNotBlank()) {
            Text(
                text = run.summary,
                modifier = Modifier.padding(top = Dimens.spacingSm()),
                color = if (selected) {
                    AppTheme.colors.primary
                } else {
                    AppTheme.colors.onSurface
                },
                style = AppTheme.colors.typography.bodyMedium,
            )
        }
        if (run.error.isNotBlank()) {
            // Only the first 300 characters fit on the card; the detail pane shows the full error.
            Text(
                text = run.error.take(300),
                modifier = Modifier.padding(top = Dimens.spacingSm()),
                color = AppTheme.colors.error,
                style = AppTheme.colors.typography.bodySmall,
            )
        }
    }
}

/**
 * Shows one run in full from the best record on hand, along with a note on the state of the
 * per-run fetch.
 */
@Composable
private fun RunDetail(run: Run, onClose: () -> Unit) {
    // The per-run endpoint's record once it has loaded, else the list row's own
    // record; a record that doesn't parse leaves the list row's run on screen.
    val detail = rememberLoad("run details", true, run.id) { AssistantApi.run(run.id) }
    // Both the parsed header and the generic entries below read from basic, so they switch to the
    // fetched record together.
    val basic = detail.data ?: RunJson.flatten(run.raw)
    // If basic does not parse, the header falls back to the list row's run.
    val shown = RunJson.parseOne(basic) ?: run

    Column(modifier = Modifier.fillMaxSize()) {
        Header(title = shown.kindLabel, onBack = onClose)
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = Dimens.spacingLg()),
            verticalArrangement = Arrangement.spacedBy(Dimens.spacingLg()),
        ) {
            // When it ran, how long it took and what it counted, as label/value rows.
            ClickableCard(modifier = Modifier.fillMaxWidth()) {
                CardHead(
                    title = shown.summary.ifBlank { shown.kindLabel },
                    action = { StatusBadge(shown.status) },
                )
                // listOfNotNull drops the optional rows whose value is null. The filter then drops
                // rows whose formatted value came out blank.
                val rows = listOfNotNull(
                    "Started" to TimeFmt.clock(shown.startedMs),
                    shown.finishedMs?.let { "Finished" to TimeFmt.clock(it) },
                    "Took" to TimeFmt.duration(shown.durationS),
                    shown.itemsIn?.let { "Events looked at" to "$it" },
                    shown.proposalsOut?.let { "Proposals" to "$it" },
                    shown.executed?.let { "Done" to "$it" },
                ).filter { it.second.isNotBlank() }
                // Each pair becomes a GenericRow, with the label passed as both of its first two
                // arguments.
                FieldRows(rows.map { `fun`.harshit.keelassistant.data.GenericRow(it.first, it.first, it.second) }, modifier = Modifier.padding(top = Dimens.spacingMd()))
                if (shown.error.isNotBlank()) {
                    Text(
                        text = shown.error,
                        modifier = Modifier.padding(top = Dimens.spacingMd()),
                        color = AppTheme.colors.error,
                        style = AppTheme.colors.typography.bodyMedium,
                    )
                }
            }
            // State of the per-run fetch; until it succeeds the list row's record
            // stays on screen.
            when (val probe = detail.value) {
                // A null value means the per-run fetch has not finished yet.
                null -> Note("Loading the full detail...")
                // Missing and Failed leave the list row's record on screen. Only Failed shows its
                // message, in the warning color.
                Load.Missing -> Note(
                    "Your server does not have the detail view yet; showing what the list gave.",
                )
                is Load.Failed -> Note(probe.message, color = AppTheme.colors.warning)
                is Load.Ok -> Unit
            }
            // Everything else the record carries: events first, then proposals and
            // checks, and the machinery readouts (model, tokens, timing, cost) last.
            for ((key, value) in RunJson.detailEntries(basic).sortedBy { rank(it.first.lowercase()) }) {
                // sortedBy is stable, so entries with the same rank keep the order detailEntries
                // gave them.
                GenericBlock(key, value)
            }
            // An empty note whose only job is to leave space below the last block.
            Note("", modifier = Modifier.padding(bottom = Dimens.spacingXl()))
        }
    }
}

/**
 * For example, itemsIn 12, proposalsOut null and executed 3 give "looked at 12 · 3 done".
 */
private fun countsLine(r: Run): String = listOfNotNull(
    r.itemsIn?.let { "looked at $it" },
    r.proposalsOut?.let { "$it proposed" },
    r.executed?.let { "$it done" },
).joinToString(" · ")

/**
 * Callers lowercase the key first, and lower ranks sort first. Keys matching no rule get 2, which
 * places them between proposals and the machinery readouts.
 */
private fun rank(key: String): Int = when {
    // The checks run in order, so "event_tokens" ranks 0 even though it also contains "token".
    key.contains("event") -> 0
    // Substring matching also catches keys like "invalid", since they contain "valid".
    key.contains("proposal") || key.contains("verdict") || key.contains("valid") -> 1
    // Cost, model, token and timing keys go last, after the unmatched keys at rank 2.
    key.contains("model") || key.contains("token") || key.contains("timing") || key.contains("cost") -> 3
    else -> 2
}
