package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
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
import kotlinx.coroutines.launch

@Composable
fun ServerScreen(
    onEvents: () -> Unit,
    onPythonTriggers: () -> Unit
) {
    val scope = rememberCoroutineScope()
    // Only the query survives recreation. The catalog and watches are held in plain remember,
    // start empty and are filled only by Refresh.
    var query by rememberSaveable { mutableStateOf("") }
    var msg by remember { mutableStateOf("") }
    var catalog by remember { mutableStateOf<List<CatalogEntry>>(emptyList()) }
    var watches by remember { mutableStateOf<List<WatchSpec>>(emptyList()) }
    var selected by remember { mutableStateOf<CatalogEntry?>(null) }

    // Only ApiException codes are mapped. Any other error shows its own message, or a fallback
    // when it has none.
    fun friendly(e: Exception): String {
        val code = (e as? ApiException)?.code
        return when (code) {
            423 -> "The server kill switch is on: writes are blocked."
            429 -> "Too many failed attempts: the server locked this device out for a while."
            401 -> "Token rejected."
            else -> e.message ?: "Server unreachable"
        }
    }

    // The catalog is assigned before watches are fetched, so a failure on the second call still
    // leaves the new catalog. The message is cleared only when both calls succeed.
    fun load() = scope.launch {
        try {
            catalog = ServerApi.catalog()
            watches = ServerApi.watches()
            msg = ""
        } catch (e: Exception) {
            msg = friendly(e)
        }
    }

    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(Spacing.gap),
        verticalArrangement = Arrangement.spacedBy(Spacing.gap)
    ) {
        ScreenHeader("Server events", onBack = onEvents)
        HintText("Every data point on your server can start a flow. A server watch evaluates a condition there and queues an event; flows only react to triggers they subscribed to, in dry-run first. The kill switch also stops the listener. Watches expire after their lifetime.")

        Button("Refresh catalog and watches", { load() }, style = ButtonStyle.Tonal)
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

        // Fields are concatenated without a separator, so a query can match across two fields: a
        // title ending "ab" followed by an id starting "c" matches "abc".
        val filtered = catalog.filter {
            query.isBlank() || (it.title + it.id + it.group + it.description).contains(
                query,
                ignoreCase = true
            )
        }

        // One collapsible section per app; entries without an app go under "Other".
        filtered.groupBy { it.group.ifBlank { "Other" } }.forEach { (appName, appItems) ->
            Group(appName, collapsible = true, expanded = query.isNotBlank()) {
                appItems.forEach { item ->
                    Button(item.title.ifBlank { item.id }, { selected = item }, style = ButtonStyle.Ghost)
                }
            }
        }
        if (watches.isNotEmpty()) {
            Group("Server watches") {
                watches.forEach { watch -> HintText(watch.name) }
            }
        }

        Group(
            "Server kill switch",
            description = "Blocks every write on the server (watch changes, emits). Reads and events keep working."
        ) {
            Button("Toggle kill switch", {
                msg = "Busy"
                scope.launch {
                    try {
                        val current = ServerApi.config()
                        // The switch counts as off when the pause ends less than a day from now,
                        // so a pause about to lapse is renewed rather than cleared. With now =
                        // 1,000,000 s, anything below 1,086,400 counts as off, and toggling writes
                        // 1,000,000 + 2,592,000 = 3,592,000 (30 days); otherwise it writes 0.
                        val inactive = current.pauseUntil < System.currentTimeMillis() / 1000 + 86400
                        // The timestamp is sent as a Double in epoch seconds, not milliseconds.
                        ServerApi.setConfig(hashMapOf("pause_until" to ((if (inactive) System.currentTimeMillis() / 1000 + 30 * 86400 else 0).toDouble())))
                        msg = if (inactive) "Writes blocked" else "Writes allowed"
                    } catch (e: Exception) {
                        msg = friendly(e)
                    }
                }
            }, style = ButtonStyle.Tonal)
        }
    }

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

@Composable
private fun WatchDialog(
    entry: CatalogEntry,
    onDismiss: () -> Unit,
    friendly: (Exception) -> String,
    onCreated: (String) -> Unit
) {
    val scope = rememberCoroutineScope()
    var member by rememberSaveable { mutableStateOf("") }
    var members by remember { mutableStateOf<List<String>>(emptyList()) }
    var condition by rememberSaveable {
        mutableStateOf(
            entry.conditions.firstOrNull() ?: "changed"
        )
    }
    var params by remember { mutableStateOf<Map<String, String>>(emptyMap()) }
    var cooldown by rememberSaveable { mutableStateOf("60") }
    var ttlDays by rememberSaveable { mutableStateOf("7") }
    var title by rememberSaveable { mutableStateOf(entry.title) }
    var error by remember { mutableStateOf("") }

    // Family entries are watched through one of their members.
    val target = if (entry.isFamily) "${entry.id}.$member" else entry.id

    // Only conditions known to ServerWatches are offered. If the entry lists none of them, every
    // known condition is shown instead.
    val conditions =
        entry.conditions.filter { ServerWatches.CONDITIONS.containsKey(it) }
            .ifEmpty { ServerWatches.CONDITIONS.keys.toList() }

    fun spec() = WatchSpec(
        name = title,
        dataPoint = target,
        condition = condition,
        params = params,
        cooldownSec = cooldown.toIntOrNull() ?: 60,
        ttlSec = ((ttlDays.toDoubleOrNull() ?: 7.0) * 86400).toInt()
    )

    Dialog(
        title = entry.title.ifBlank { entry.id },
        onDismiss = onDismiss,
        confirmLabel = "Create server watch",
        onConfirm = {
            if (entry.isFamily && member.isBlank()) {
                error = "Pick a member first"
            } else {
                scope.launch {
                    try {
                        val watch = spec()
                        ServerApi.saveWatch(watch)
                        // onCreated clears the selection, which closes this dialog, and reloads
                        // both lists.
                        onCreated("Watch ${watch.name} armed")
                    } catch (e: Exception) {
                        error = friendly(e)
                    }
                }
            }
        },
        dismissLabel = "Close",
        description = entry.description.take(220)
    ) {
        if (entry.isFamily) {
            InputField(member, { member = it }, null, "Member", null, false)
            members.forEach { option ->
                Button(option, { member = option }, style = ButtonStyle.Ghost)
            }
        }
        InputField(title, { title = it }, null, "Title", null, false)
        conditions.forEach { option ->
            Button(
                option,
                { condition = option },
                style = if (option == condition) ButtonStyle.Tonal else ButtonStyle.Ghost
            )
        }
        InputField(cooldown, { cooldown = it }, null, "Cooldown (seconds)", null, false)
        InputField(ttlDays, { ttlDays = it }, null, "Lifetime (days)", null, false)
        HintText(target)
        if (error.isNotBlank()) HintText(error, color = appColors().accent)
    }
}

/** The firing conditions a watch may use. */
@Composable
internal fun ConditionPicker(allowed: List<String>, cond: androidx.compose.runtime.MutableState<String>, params: androidx.compose.runtime.MutableState<Map<String, String>>) {
    ConditionOptions(allowed, cond, params)()
}

/** The entry's fields, for the "field" param. */
@Composable
internal fun FieldPicker(names: List<String>, params: androidx.compose.runtime.MutableState<Map<String, String>>) {
    FieldOptions(names, params)()
}

/** The members of a family entry. */
@Composable
internal fun MemberPicker(members: androidx.compose.runtime.MutableState<List<String>>, selected: androidx.compose.runtime.MutableState<String>) {
    MemberOptions(members, selected)()
}
