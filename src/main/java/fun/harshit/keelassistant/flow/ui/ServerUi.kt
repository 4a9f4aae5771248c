/*
 * Shows the server's data-point catalog and its active watches, and lets the user create a watch
 * or flip the server-wide write pause. ServerScreen owns the catalog, watch and message states and
 * passes them to loadServerData, which fills them from ServerApi. Picking a catalog entry opens
 * WatchDialog, whose onCreated callback posts a note, closes the dialog and reloads both lists.
 * Nothing loads on first composition: the catalog stays empty until Refresh is tapped or a watch
 * is created.
 */
package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import app.outbox.ApiException
import app.ui.Button
import app.ui.ButtonStyle
import app.ui.Dialog
import app.ui.EmptyState
import app.ui.Group
import app.ui.HintText
import app.ui.InputField
import app.ui.ScreenHeader
import app.ui.Spacing
import app.ui.appColors
import `fun`.harshit.keelassistant.flow.engine.CatalogEntry
import `fun`.harshit.keelassistant.flow.engine.ServerWatches
import `fun`.harshit.keelassistant.flow.engine.WatchSpec
import `fun`.harshit.keelassistant.flow.providers.ServerApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun ServerScreen(
    onEvents: () -> Unit,
    onPythonTriggers: () -> Unit
) {
    // Coroutines launched from this scope are tied to the screen and are cancelled when it leaves
    // composition.
    val scope = rememberCoroutineScope()
    // Only the query survives configuration changes; catalog, watches and message are plain
    // remembered state and reset to empty.
    var query by rememberSaveable { mutableStateOf("") }
    // The MutableState objects are kept, not just their values, so loadServerData and
    // WatchListItems can write into them directly.
    val msgState = remember { mutableStateOf("") }
    var msg by msgState
    val catalogState = remember { mutableStateOf<List<CatalogEntry>>(emptyList()) }
    val catalog by catalogState
    val watchesState = remember { mutableStateOf<List<WatchSpec>>(emptyList()) }
    val watches by watchesState
    var selected by remember { mutableStateOf<CatalogEntry?>(null) }

    // Returns nothing useful to callers here; the launched Job is dropped and results arrive
    // through the shared states.
    fun load() = loadServerData(scope, catalogState, watchesState, msgState)

    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(Spacing.gap),
        verticalArrangement = Arrangement.spacedBy(Spacing.gap)
    ) {
        ScreenHeader("Server events", onBack = onEvents)
        HintText("Every data point on your server can start a flow. A server watch evaluates a condition there and queues an event; flows only react to triggers they subscribed to, in dry-run first. The kill switch also stops the listener. Watches expire after their lifetime.")

        Button("Refresh catalog and watches", { load() }, style = ButtonStyle.Tonal)
        // The message line doubles as a status and error line: "Busy", a success note or a
        // friendly() error.
        if (msg.isNotBlank()) HintText(msg, color = appColors().accent)

        Button(
            "Python triggers (server routes not live yet)",
            onPythonTriggers,
            style = ButtonStyle.Ghost
        )

        InputField(query, { query = it }, null, "Search ${catalog.size} data points", null, false)
        if (catalog.isEmpty()) {
            EmptyState("~", "Catalog not loaded", detail = "Tap refresh.")
        }

        // Matching runs on the four fields joined with no separator, so a match can span a
        // boundary: title "ab" plus id "cd" matches the query "bc".
        val filtered = catalog.filter {
            query.isBlank() || (it.title + it.id + it.group + it.description).contains(
                query,
                ignoreCase = true
            )
        }

        // One collapsible section per app; entries without an app go under "Other".
        filtered.groupBy { it.group.ifBlank { "Other" } }.forEach { (appName, appItems) ->
            Group(appName, collapsible = true, expanded = query.isNotBlank()) {
                // Entries with a blank title are labelled by their id.
                appItems.forEach { item ->
                    Button(item.title.ifBlank { item.id }, { selected = item }, style = ButtonStyle.Ghost)
                }
            }
        }
        // The watches section is left out entirely when the server returned no watches.
        if (watches.isNotEmpty()) {
            Group("Server watches") {
                WatchListItems(watchesState, scope, catalogState, msgState)(this)
            }
        }

        Group(
            "Server kill switch",
            description = "Blocks every write on the server (watch changes, emits). Reads and events keep working."
        ) {
            Button("Toggle kill switch", {
                // Set before the request so the user sees progress; it is overwritten by the
                // result or the error.
                msg = "Busy"
                scope.launch {
                    try {
                        val current = ServerApi.config()
                        // Times are in epoch seconds. The switch counts as off unless the pause
                        // reaches more than one day ahead, so a pause ending within 24 hours is
                        // treated as off and gets renewed.
                        val inactive = current.pauseUntil < System.currentTimeMillis() / 1000 + 86400
                        // When off, pause_until becomes now plus 30 days (2,592,000 s). Otherwise
                        // it is set to 0 to clear it. For example, pauseUntil = 0 gives now +
                        // 2,592,000.
                        ServerApi.setConfig(hashMapOf("pause_until" to ((if (inactive) System.currentTimeMillis() / 1000 + 30 * 86400 else 0).toDouble())))
                        msg = if (inactive) "Writes blocked" else "Writes allowed"
                    } catch (e: Exception) {
                        msg = friendly(e)
                    }
                }
            }, style = ButtonStyle.Tonal)
        }
    }

    // The dialog is shown whenever an entry is selected, and dismissing it clears the selection.
    selected?.let { entry ->
        WatchDialog(
            entry = entry,
            onDismiss = { selected = null },
            friendly = ::friendly,
            onCreated = { note ->
                msg = note
                selected = null
                load()
            }
        )
    }
}

/**
 * Known HTTP codes from ApiException get fixed wording. Any other exception falls back to its
 * message, or to "Server unreachable" when the message is null.
 */
internal fun friendly(e: Exception): String {
    val code = (e as? ApiException)?.code
    return when (code) {
        423 -> "The server kill switch is on: writes are blocked."
        429 -> "Too many failed attempts: the server locked this device out for a while."
        401 -> "Token rejected."
        else -> e.message ?: "Server unreachable"
    }
}

internal fun loadServerData(
    scope: CoroutineScope,
    catalog: MutableState<List<CatalogEntry>>,
    watches: MutableState<List<WatchSpec>>,
    msg: MutableState<String>,
) = scope.launch {
    // The catalog is assigned before watches are fetched. If the watches call fails, the new
    // catalog stays and only the message shows the error.
    try {
        catalog.value = ServerApi.catalog()
        watches.value = ServerApi.watches()
        // The message is cleared only after both calls succeed.
        msg.value = ""
    } catch (e: Exception) {
        msg.value = friendly(e)
    }
}

/** The watch the dialog's fields describe. */
internal fun spec(
    dp: String,
    name: MutableState<String>,
    cond: MutableState<String>,
    params: MutableState<Map<String, String>>,
    cool: MutableState<String>,
    ttlDays: MutableState<String>,
) = WatchSpec(
    name = name.value,
    dataPoint = dp,
    condition = cond.value,
    params = params.value,
    cooldownSec = cool.value.toIntOrNull() ?: 60,
    ttlSec = ((ttlDays.value.toDoubleOrNull() ?: 7.0) * 86400).toInt()
)

@Composable
private fun WatchDialog(
    entry: CatalogEntry,
    onDismiss: () -> Unit,
    friendly: (Exception) -> String,
    onCreated: (String) -> Unit
) {
    val scope = rememberCoroutineScope()
    // Member, condition, cooldown, lifetime and title are saveable and survive rotation. The
    // member list, params and error are remembered only.
    val memberState = rememberSaveable { mutableStateOf("") }
    val member by memberState
    val membersState = remember { mutableStateOf<List<String>>(emptyList()) }
    val conditionState = rememberSaveable {
        mutableStateOf(
            entry.conditions.firstOrNull() ?: "changed"
        )
    }
    val paramsState = remember { mutableStateOf<Map<String, String>>(emptyMap()) }
    val cooldownState = rememberSaveable { mutableStateOf("60") }
    val ttlDaysState = rememberSaveable { mutableStateOf("7") }
    val titleState = rememberSaveable { mutableStateOf(entry.title) }
    val errorState = remember { mutableStateOf("") }
    var error by errorState

    // Family entries are watched through one of their members.
    val target = if (entry.isFamily) "${entry.id}.$member" else entry.id

    // Only conditions known to ServerWatches.CONDITIONS are offered. If none of the entry's
    // conditions are known, every known condition is offered instead.
    val conditions =
        entry.conditions.filter { ServerWatches.CONDITIONS.containsKey(it) }
            .ifEmpty { ServerWatches.CONDITIONS.keys.toList() }

    Dialog(
        title = entry.title.ifBlank { entry.id },
        onDismiss = onDismiss,
        confirmLabel = "Create server watch",
        onConfirm = {
            if (entry.isFamily && member.isBlank()) {
                error = "Pick a member first"
            } else {
                scope.launch {
                    // createWatch reads the same state holders the dialog body edits, so it sends
                    // whatever the fields hold when Create is tapped.
                    createWatch(target, titleState, conditionState, paramsState, cooldownState, ttlDaysState, errorState, friendly, onCreated)
                }
            }
        },
        dismissLabel = "Close",
        description = entry.description.take(220)
    ) {
        // The body gets every state holder plus target and the filtered conditions, and its result
        // is invoked with the dialog's receiver.
        WatchDialogBody(entry, memberState, scope, friendly, titleState, cooldownState, ttlDaysState, target, conditionState,
            onCreated, errorState, membersState, conditions, paramsState)(this)
    }
}

/** The firing conditions a watch may use. */
@Composable
internal fun ConditionPicker(allowed: List<String>, cond: androidx.compose.runtime.MutableState<String>, params: androidx.compose.runtime.MutableState<Map<String, String>>) {
    // Invokes the composable lambda that ConditionOptions builds, with no arguments.
    ConditionOptions(allowed, cond, params)()
}

/** The entry's fields, for the "field" param. */
@Composable
internal fun FieldPicker(names: List<String>, params: androidx.compose.runtime.MutableState<Map<String, String>>) {
    // Invokes the lambda that FieldOptions builds from the given names and the shared params
    // state.
    FieldOptions(names, params)()
}

/** The members of a family entry. */
@Composable
internal fun MemberPicker(members: androidx.compose.runtime.MutableState<List<String>>, selected: androidx.compose.runtime.MutableState<String>) {
    // Invokes the lambda that MemberOptions builds, so the picker writes the chosen member into
    // selected.
    MemberOptions(members, selected)()
}
