package `fun`.harshit.keelassistant.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.ui.AppComponents
import app.ui.AppTheme
import app.ui.ButtonStyle
import app.ui.Dimens
import `fun`.harshit.keelassistant.data.CacheOnly
import `fun`.harshit.keelassistant.data.Generic
import `fun`.harshit.keelassistant.data.GenericRow
import `fun`.harshit.keelassistant.data.Load
import `fun`.harshit.keelassistant.data.Net
import `fun`.harshit.keelassistant.data.Soft
import `fun`.harshit.keelassistant.data.humanize
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/** Shared screen helpers. Layout only: theme tokens, spacing from [Dimens]. */


/** A card heading with an optional trailing control. */
@Composable
fun CardHead(
    title: String,
    modifier: Modifier = Modifier,
    action: @Composable () -> Unit = {},
) {
    Row(
        modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(Dimens.spacingMd),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weight makes the title take the spare width, which pushes the action to the trailing
        // edge.
        Text(title, Modifier.weight(1f), style = AppTheme.current().typography.cardTitle)
        action()
    }
}


/** Rows of labelled values. */
@Composable
fun FieldRows(rows: List<GenericRow>, modifier: Modifier = Modifier) {
    Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(Dimens.spacingMd)) {
        rows.forEach { row ->
            Column(horizontalAlignment = Alignment.Start) {
                Text(
                    row.label,
                    color = AppTheme.current().muted,
                    style = AppTheme.current().typography.fieldLabel,
                )
                Text(
                    row.text,
                    style = AppTheme.current().typography.body,
                )
            }
        }
    }
}

/**
 * One section of a payload the app does not know shapes for. Arrays show up to 60 items, an object among
 * them as its own card of fields, and name how many more there are. Objects show as labelled rows.
 */
@Composable
fun GenericBlock(key: String, value: JsonElement, modifier: Modifier = Modifier) {
    AppComponents.section(
        title       = key.humanize(),
        modifier    = modifier,
        collapsed   = value is JsonArray && value.size > 3,
        collapsible = true,
    ) {
        when (value) {
            is JsonArray -> {
                // At most 60 items are drawn; for 75 items, 60 show and the note reads "and 15
                // more".
                val all = value.take(60)
                Column(
                    verticalArrangement = Arrangement.spacedBy(Dimens.spacingMd),
                    horizontalAlignment = Alignment.Start,
                ) {
                    all.forEach { item ->
                        if (item is JsonObject) {
                            // An object inside an array gets its own card so it's visually separated.
                            AppComponents.card(Modifier.fillMaxWidth()) {
                                FieldRows(rows = Generic.rows(item))
                            }
                        } else {
                            // Scalars show as plain text.
                            Text(Generic.render(key, item), style = AppTheme.current().typography.body)
                        }
                    }
                    // The note appears only when items were cut off, so arrays of 60 or fewer
                    // items get no note.
                    if (value.size > all.size) {
                        Note("and ${value.size - all.size} more")
                    }
                }
            }
            is JsonObject -> FieldRows(rows = Generic.rows(value))
            else          -> Text(Generic.render(key, value), style = AppTheme.current().typography.body)
        }
    }
}

/**
 * Draws the state of a load: still loading, absent on this server (not an error), failed with a way to
 * try again, or the data.
 */
@Composable
fun <T> LoadGate(
    state: LoadState<T>,
    name: String,
    modifier: Modifier = Modifier,
    instant: Boolean = false,
    content: @Composable (T) -> Unit,
) {
    when (val value = state.value) {
        // With instant set, each state uses a compact Note or the bare content instead of the
        // larger components, and the freshness line is never shown.
        null -> if (instant) Note("Loading $name...", modifier) else AppComponents.loadingIndicator("Loading $name", modifier)
        Load.Missing -> if (instant) Note("Your server does not have $name yet.", modifier) else MissingNote(name, modifier)
        is Load.Failed -> if (instant) {
            Column(modifier) {
                Note(value.message, color = AppTheme.current().warning)
                AppComponents.button(text = "Try again", onClick = { state.reload() }, style = ButtonStyle.Ghost)
            }
        } else {
            AppComponents.errorMessage(
                message = value.message,
                modifier = modifier,
                retry = { state.reload() },
                title = "Could not load $name",
            )
        }
        is Load.Ok -> if (instant) {
            content(value.value)
        } else {
            Column(modifier = modifier) {
                // Age of the data, shown only when it came from disk or a refresh was interrupted.
                if (state.updatedAt > 0L && (state.fromDisk || state.note != null)) {
                    AppComponents.freshness(
                        updatedAt = state.updatedAt,
                        modifier  = Modifier.padding(horizontal = Dimens.spacingLg, vertical = Dimens.spacingXs),
                        fromDisk  = state.fromDisk,
                    )
                }
                // Interrupted refresh: honest note on the kept (last good) data.
                state.note?.let { note ->
                    Note(note, modifier = Modifier.padding(horizontal = Dimens.spacingLg), color = AppTheme.current().warning)
                }
                // The content gets whatever height is left after the freshness line and the note;
                // no weight, which in a scrolling list (unbounded) squeezed it to 0. A column, so
                // content of several parts (a switch row and its log) stacks rather than overlaps.
                Column(modifier = Modifier.fillMaxWidth()) {
                    content(value.value)
                }
            }
        }
    }
}

/**
 * An area the server does not publish yet: a calm, named note rather than an error.
 */
@Composable
fun MissingNote(source: String, modifier: Modifier = Modifier) {
    AppComponents.emptyState(
        icon = "",
        title = "Not on your server yet",
        modifier = modifier,
        body = "Your server does not have $source yet. It is being built. " +
            "Check again later; nothing else is affected.",
    )
}

/** Quiet explanatory text. */
@Composable
fun Note(text: String, modifier: Modifier = Modifier, color: Color = AppTheme.current().muted) {
    Text(
        text,
        modifier = modifier,
        color = color,
        style = AppTheme.current().typography.note,
    )
}

/** Group spacing label. */
@Composable
fun SectionLabel(text: String, modifier: Modifier = Modifier) {
    Text(
        text,
        modifier = modifier.padding(start = 0.dp, top = Dimens.spacingLg, end = 0.dp, bottom = Dimens.spacingXs),
        color = AppTheme.current().pending,
        style = AppTheme.current().typography.sectionLabel,
    )
}

/** A status as a small pill, its first letter capitalised. */
@Composable
fun StatusBadge(status: String, modifier: Modifier = Modifier) {
    // An empty status gives an empty label, and statusColor still receives the original lowercase
    // text.
    val label = status.replaceFirstChar { it.uppercase() }
    AppComponents.pill(label, modifier, color = statusColor(status))
}

/**
 * The match is exact and case-sensitive, so "Failed" or any unknown status falls through to muted.
 */
fun statusColor(status: String): Color = when (status) {
    "failed", "rejected" -> AppTheme.current().failed
    "pending"            -> AppTheme.current().pending
    "ok", "done", "ready", "executed" -> AppTheme.current().ok
    "generating", "running", "drafted" -> AppTheme.current().pending
    else                 -> AppTheme.current().muted
}

/**
 * The one place a screen gets this area's data: look on disk first (unless live data already shows),
 * then fetch. A live answer becomes what is shown; a failed refresh over shown data keeps it and sets a note.
 *
 * [ready] holds the load until the screen is ready. [keys] are the screen's varying inputs; they and the
 * state's tick re-run the load. [soft] makes the first load of the area a soft one.
 */
@Composable
fun <T> rememberLoad(
    what: String,
    ready: Boolean,
    vararg keys: Any?,
    soft: Boolean = false,
    fetch: suspend () -> T?,
): LoadState<T> {
    val state = remember { LoadState<T>() }
    // The vararg array is passed as a list because arrays compare by identity and lists by
    // content, so the effect restarts only when a key's value changes.
    LaunchedEffect(ready, state.tick, keys.toList()) {
        if (!ready) return@LaunchedEffect
        // Restore what was last seen before asking, so the screen fills at once and an offline opener
        // still sees something.
        if (state.value == null || state.value is Load.Ok == false) {
            // The fetch runs under this marker, and the marker reports the oldest timestamp it saw
            // in [CacheOnly.oldest].
            val marker = CacheOnly()
            val cached = try {
                withContext(marker) { fetch() }
            } catch (ce: CancellationException) {
                throw ce  // never swallowed
            } catch (_: Throwable) {
                null
            }
            if (cached != null) {
                state.value = Load.Ok(cached)
                state.fromDisk = true
                // Long.MAX_VALUE means no timestamp was recorded, so it becomes 0, and 0 hides the
                // freshness line in LoadGate.
                state.updatedAt = marker.oldest.takeIf { it != Long.MAX_VALUE } ?: 0L  // age of what is shown
            }
        }
        // The first load of a soft area runs in the soft context; later ones load normally.
        val resolved = if (soft && state.tick == 0) {
            withContext(Soft()) { Net.load(what, fetch) }
        } else {
            Net.load(what, fetch)
        }
        when {
            resolved is Load.Ok -> {
                // A live answer is what is shown.
                state.value     = resolved
                state.fromDisk  = false
                state.note      = null
                // A live answer is dated now, so the freshness line stays hidden until a later
                // refresh is interrupted.
                state.updatedAt = System.currentTimeMillis()
            }
            // Refresh interrupted after good data already shows: keep the data and note the interruption.
            state.value is Load.Ok -> {
                state.note     = (resolved as? Load.Failed)?.message
                    ?: "Your server does not have $what yet."
                state.fromDisk = false
            }
            // No data shows yet: show the result as it is.
            else -> state.value = resolved
        }
    }
    return state
}
