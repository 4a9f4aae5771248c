/*
 * Builds the Compose screen that controls a home server's service manager: it reads the token gate
 * from ManageVault, polls the manager's status, services, health and jobs over ManageApi while
 * unlocked and visible, and draws the result. ServerScreen owns all state and the polling loops
 * and hands plain values and callbacks down to ServerBoard, which picks the gate card, the service
 * grid and the job tiles. Service and job taps become ManageAction requests on a ChangeController.
 * ChangeDialogs then walks the controller's phases, asking for a fresh unlock before the change
 * runs. The master switch uses its own confirm dialog, and every finished change bumps refreshTick
 * so the polling effect restarts at once instead of waiting out its 15 second delay.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.ui.ActionButton
import app.ui.AlertDialogBlock
import app.ui.ButtonStyle
import app.ui.Chip
import app.ui.FlipCard
import app.ui.IconAction
import app.ui.Loading
import app.ui.LocalFocusHost
import app.ui.Panel
import app.ui.Sheet
import app.ui.Switch
import app.ui.UpdatedLine
import app.ui.appColors
import app.ui.appTypography
import app.ui.rowHeight
import app.ui.spaceBottom
import app.ui.spaceGap
import app.ui.spaceGutter
import app.ui.spaceTight
import app.ui.windowSize
import `fun`.harshit.keelassistant.data.AuditRow
import `fun`.harshit.keelassistant.data.Confirm
import `fun`.harshit.keelassistant.data.GateState
import `fun`.harshit.keelassistant.data.HostHealth
import `fun`.harshit.keelassistant.data.JobDef
import `fun`.harshit.keelassistant.data.ManageAction
import `fun`.harshit.keelassistant.data.ManageApi
import `fun`.harshit.keelassistant.data.ManageCache
import `fun`.harshit.keelassistant.data.ManageError
import `fun`.harshit.keelassistant.data.ManageJson
import `fun`.harshit.keelassistant.data.ManageLogic
import `fun`.harshit.keelassistant.data.ManageVault
import `fun`.harshit.keelassistant.data.Phase
import `fun`.harshit.keelassistant.data.Svc
import `fun`.harshit.keelassistant.data.TileLayout
import `fun`.harshit.keelassistant.data.TileSpec
import `fun`.harshit.keelassistant.data.TimeFmt
import java.net.URLEncoder
import app.ui.surfaceLevel
import kotlin.math.min
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** The server screen: the master switch, the audit log, the jobs and the service grid. */
@Composable
fun ServerScreen(refreshKey: Int = 0, modifier: Modifier = Modifier) {
    val scope = rememberCoroutineScope()
    val host = LocalFocusHost.current
    val visible by rememberVisible()
    // Read once here and then kept current by the 4 second loop, the lifecycle observer and every
    // callback that locks, clears or unlocks the vault.
    var gate by remember { mutableStateOf(ManageVault.gate()) }
    // Three-valued: null until /status or /services answers, so the switch can show "Checking" or
    // "State unknown" instead of a wrong position.
    var enabled by remember { mutableStateOf<Boolean?>(null) }
    // Seeded from the cache so a snapshot can be shown before any request succeeds, including
    // while locked.
    var cachedServices by remember { mutableStateOf(ManageCache.services()) }
    var cachedHealth by remember { mutableStateOf(ManageCache.health()) }
    var error by remember { mutableStateOf<ManageApi.R.Err?>(null) }
    // Placeholder jobs with an empty third field, built from the fixed id list, stay until /jobs
    // returns at least one known id.
    var jobs by remember { mutableStateOf(ManageLogic.JOB_IDS.map { JobDef(it, ManageLogic.jobLabel(it), "") }) }
    // Holds the name of the selected service tile; it is saveable so the open tile survives
    // recreation.
    var search by rememberSaveable { mutableStateOf<String?>(null) }
    // Bumping this counter is a key change for the polling effect, which cancels the running loop
    // and starts a fresh round at once.
    var refreshTick by remember { mutableIntStateOf(0) }
    var showAudit by remember { mutableStateOf(false) }
    var pendingToggle by remember { mutableStateOf<Boolean?>(null) }
    var loading by remember { mutableStateOf(false) }
    // The lambda given to the controller bumps refreshTick, so whenever the controller calls it
    // the polling effect restarts.
    val controller = remember { ChangeController(scope) { refreshTick++ } }
    // Re-read the gate while visible.
    LaunchedEffect(visible) {
        // The loop ends on its own when visible turns false, because the relaunched effect sees
        // the new value and the old one is cancelled.
        while (visible) {
            gate = ManageVault.gate()
            delay(4_000)
        }
    }
    // Lock again whenever the app stops.
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner) {
        // Going to the background locks the vault, so coming back shows the locked card until the
        // user authenticates again.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_STOP) {
                ManageVault.lock()
                gate = ManageVault.gate()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer keeps a replaced lifecycle owner from locking through a stale
        // screen.
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    // Poll status, services, health and jobs while unlocked and visible.
    LaunchedEffect(gate == GateState.Unlocked, visible, refreshKey, refreshTick) {
        // A locked or hidden screen makes no requests; a later unlock or return to view changes a
        // key and starts the loop.
        if (gate != GateState.Unlocked || !visible) return@LaunchedEffect
        while (true) {
            loading = true
            // A successful /status clears any earlier error; a failed one is stored, and an Off
            // kind also records the manager as switched off.
            when (val r = ManageApi.get("/status")) {
                is ManageApi.R.Ok -> {
                    enabled = ManageJson.enabled(r.json)
                    error = null
                }
                is ManageApi.R.Err -> {
                    error = r
                    if (r.kind == ManageError.Off) enabled = false
                }
            }
            // An Off answer still lets services, health and jobs load, so the last known grid can
            // be refreshed while changes are refused.
            if (error == null || error?.kind == ManageError.Off) {
                when (val r = ManageApi.get("/services")) {
                    is ManageApi.R.Ok -> {
                        // A null body is not saved, but cachedServices is re-read from the cache
                        // either way.
                        r.json?.let { ManageCache.save(it) }
                        cachedServices = ManageCache.services()
                        // A services answer with no status yet is taken as proof the manager is
                        // on; a known false from /status is kept.
                        if (enabled == null) enabled = true
                    }
                    is ManageApi.R.Err -> {
                        // Off only flips the switch state; any other services failure replaces the
                        // error shown on the switch card.
                        if (r.kind == ManageError.Off) enabled = false else error = r
                    }
                }
                (ManageApi.get("/health") as? ManageApi.R.Ok)?.json?.let {
                    ManageCache.saveHealth(it)
                    cachedHealth = ManageCache.health()
                }
                (ManageApi.get("/jobs") as? ManageApi.R.Ok)?.json?.let { json ->
                    ManageJson.jobs(json)
                        .filter { ManageLogic.JOB_IDS.contains(it.id) }
                        .ifEmpty { null }
                        ?.let { jobs = it }
                }
            }
            // Cleared before the wait, so the loading hint shows only while requests are in
            // flight, not during the 15 second pause.
            loading = false
            // Fifteen seconds between rounds, e.g. a status check at t=0 is followed by one at
            // about t=15 s plus request time.
            delay(15_000)
        }
    }
    ServerBoard(
        state = gate,
        enabled = enabled,
        loading = loading,
        error = error,
        lastKnown = cachedServices,
        health = cachedHealth,
        list = jobs,
        search = search,
        modifier = modifier,
        onTokenSaved = {
            gate = ManageVault.gate()
            refreshTick++
        },
        onUnlock = { gate = ManageVault.gate() },
        onForget = {
            ManageVault.clear()
            gate = ManageVault.gate()
            cachedServices = null
            host.show("Manage token removed from this phone", null, null)
        },
        onToggle = { pendingToggle = it },
        onLock = {
            ManageVault.lock()
            gate = ManageVault.gate()
        },
        onAudit = { showAudit = true },
        onReplaceToken = {
            ManageVault.clear()
            gate = ManageVault.gate()
        },
        onSearch = { name -> search = if (search == name) null else name },
        onServiceTap = { svc, verb ->
            controller.request(
                ManageAction(
                    verb, svc.name, ManageLogic.verbLabel(verb) + " " + svc.name, svc.heavy,
                    svc.name == "leetcode-tracker",
                )
            )
        },
        onAction = { def -> controller.request(ManageAction("job", def.id, def.label)) },
    )
    // Each change runs only after a fresh unlock.
    ChangeDialogs(controller) { run ->
        if (ManageVault.fresh()) {
            // A recent unlock lets the change run at once without a second prompt.
            run()
        } else {
            // Otherwise the change waits for a new authentication and is dropped with a notice if
            // that fails.
            ManageVault.authenticate("Confirm this change") { ok ->
                if (ok) run() else host.show("Not unlocked. Nothing was changed.", null, null)
            }
        }
    }
    // The switch does not change state when touched; it only sets pendingToggle, and this dialog
    // does the actual request.
    pendingToggle?.let { on ->
        AlertDialogBlock(
            if (on) "Turn the server manager on?" else "Turn the server manager off?",
            { pendingToggle = null },
            confirmText = if (on) "Turn on" else "Turn off",
            onConfirm = {
                pendingToggle = null
                scope.launch {
                    // On success the local state follows at once; on failure the error goes both
                    // to the card and to a message.
                    when (val r = ManageApi.setEnabled(on)) {
                        is ManageApi.R.Ok -> {
                            enabled = on
                            error = null
                        }
                        is ManageApi.R.Err -> {
                            error = r
                            host.show(r.words, null, null)
                        }
                    }
                    // Runs in both branches so the next poll re-reads the server's own view of the
                    // switch.
                    refreshTick++
                }
            },
            text =
                if (on) "This lets Keel Assistant restart, start or stop a fixed list of services and run four fixed jobs on your server. Every change is confirmed twice and written to the audit. The server turns it off again by itself when it restarts."
                else "The server will refuse every change from this app until you turn it on again. Services keep running.",
        )
    }
    // The sheet fetches its rows each time it is opened, because its effect starts with the
    // composition.
    if (showAudit) AuditSheet(onClose = { showAudit = false })
}

/**
 * The server board: the gate card, the host strip, the service grid from
 * live status or the last known snapshot, and the jobs. Touching an action
 * opens the confirm-twice flow.
 */
@Composable
fun ServerBoard(
    state: GateState,
    enabled: Boolean?, // null = unknown
    loading: Boolean,
    error: ManageApi.R.Err?,
    lastKnown: Pair<List<Svc>, Long>?,
    health: HostHealth?,
    list: List<JobDef>,
    search: String?,
    modifier: Modifier = Modifier,
    onTokenSaved: () -> Unit = {},
    onUnlock: () -> Unit = {},
    onForget: () -> Unit = {},
    onToggle: (Boolean) -> Unit = {},
    onLock: () -> Unit = {},
    onAudit: () -> Unit = {},
    onReplaceToken: () -> Unit = {},
    onSearch: (String) -> Unit = {},
    onServiceTap: (Svc, String) -> Unit = { _, _ -> },
    onAction: (JobDef) -> Unit = {},
) {
    // One scrolling column holds every section, so the grid and job tiles share a single scroll
    // position.
    Column(
        modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = spaceGutter, vertical = spaceGap)
            .padding(bottom = spaceBottom),
        verticalArrangement = Arrangement.spacedBy(spaceGap),
    ) {
        when (state) {
            // No stored token: only the setup card shows above the grid.
            GateState.NeedsToken -> {
                TokenSetup(onTokenSaved)
            }

            // Locked: the card offers authentication or removing the token, and any snapshot below
            // stays read-only.
            GateState.Locked -> {
                LockedCard(onUnlock, onForget)
            }

            GateState.Unlocked -> {
                // Host health shows only while unlocked and only once /health has answered at
                // least once.
                SwitchCard(enabled, loading, error, onToggle, onLock, onAudit, onReplaceToken)
                health?.let { HostStrip(it) }
            }
        }
        // The grid shows whenever history exists, labelled live or last-known;
        // the switch only gates actions, not display.
        val live = state == GateState.Unlocked && enabled == true
        // Without a snapshot there is no grid at all, even when unlocked; the loading line below
        // covers the first fetch.
        if (lastKnown != null) {
            val (services, at) = lastKnown
            // Unlocked with the manager on or still unknown shows the freshness line; locked or
            // off shows how old the snapshot is, e.g. "Last known states, 5 min ago. Unlock to
            // refresh."
            if (state == GateState.Unlocked && enabled != false) {
                UpdatedLine(at, loading = loading)
            } else {
                Text(
                    if (enabled == false) "Manager is off. Last known states, " + TimeFmt.ago(at) + "."
                    else "Last known states, " + TimeFmt.ago(at) + ". Unlock to refresh.",
                    color = appColors.muted,
                    style = appTypography.caption,
                )
            }
            // Tiles go interactive only when live, meaning unlocked and the manager confirmed on;
            // otherwise they stay visible but their actions are disabled.
            ServiceGrid(ManageLogic.sorted(services), search, live, onSearch, onServiceTap)
        }
        // Shown only for the very first fetch, when nothing cached exists to display.
        if (lastKnown == null && state == GateState.Unlocked && loading) {
            Loading("Reading your services")
        }
        // Note when the server manager is not built on the server.
        if (state == GateState.Unlocked && (error?.kind == ManageError.NotBuilt)) {
            // Only the NotBuilt error kind adds this note; other errors stay on the switch card.
            MissingNote("the server manager")
        }
        if (state == GateState.Unlocked) {
            // Job tiles show whenever unlocked, disabled unless live.
            JobTiles(list, live, onAction = onAction)
        }
        // Explains the disabled tiles only when the manager is known to be off, not while its
        // state is still unknown.
        if (!live && state == GateState.Unlocked && enabled == false) {
            Text(
                "Switch the manager on to restart services or run jobs.",
                color = appColors.muted,
                style = appTypography.body,
            )
        }
    }
}

/** The master switch with its error line and the audit and lock tiles. */
@Composable
private fun SwitchCard(
    enabled: Boolean?,
    loading: Boolean,
    error: ManageApi.R.Err?,
    onToggle: (Boolean) -> Unit,
    onLock: () -> Unit,
    onAudit: () -> Unit,
    onReplaceToken: () -> Unit,
) {
    // Holds the master switch, an error line with an optional token prompt, and the audit and lock
    // tiles.
    Panel(Modifier.fillMaxWidth()) {
        // The switch cannot be touched until the state is known, and a null value draws as off.
        Switch(
            name = "Server manager",
            value = enabled == true,
            onChange = onToggle,
            mode = when {
                // The caption follows the three states, e.g. null while a poll runs reads
                // "Checking" and null after it reads "State unknown".
                enabled == true -> "On. Changes are allowed, each confirmed twice."
                enabled == false -> "Off. The server refuses every change."
                loading -> "Checking"
                else -> "State unknown"
            },
            enabled = enabled != null,
        )
        // Off is left out here because the switch and its caption already show it.
        val err =
            error?.takeIf { it.kind != ManageError.Off }
        if (err != null) {
            Text(
                err.words,
                Modifier.padding(top = spaceTight),
                color = appColors.error,
                style = appTypography.body,
            )
            // A Forbidden answer offers to clear the vault so the token can be entered again.
            if (err.kind == ManageError.Forbidden) {
                ActionButton("Enter the token again", onReplaceToken, Modifier.padding(top = spaceTight), ButtonStyle.Ghost)
            }
        }
        Row(Modifier.padding(top = spaceGap), horizontalArrangement = Arrangement.spacedBy(spaceGutter)) {
            ActionTile(AIcons.list, "Audit", onAudit, description = "Show the audit of changes")
            ActionTile(AIcons.lock, "Lock", onLock, description = "Lock the server manager")
        }
    }
}

/** Locked: unlock again, or forget the stored token. */
@Composable
private fun LockedCard(onUnlock: () -> Unit, onForget: () -> Unit) {
    // Taken from the composition so the failure message can be shown from inside the callback.
    val focus = LocalFocusHost.current
    Panel(Modifier.fillMaxWidth()) {
        Text("Locked", style = appTypography.title)
        // onUnlock runs only after authentication succeeds; it re-reads the gate rather than
        // setting it directly.
        ActionButton("Unlock", {
            ManageVault.authenticate("Unlock") { ok ->
                if (ok) onUnlock() else focus.show("Not unlocked.", null, null)
            }
        })
        // Clears the stored token through the parent, which also drops the cached grid from view.
        ActionButton("Remove the token", onForget, Modifier, ButtonStyle.Ghost)
    }
}

/** Shown while no token is stored: capture it once. */
@Composable
private fun TokenSetup(onDone: () -> Unit) {
    // The typed token lives only in this composition and is handed to TokenSetupContent as a
    // MutableState so it can edit it in place.
    val token = remember { mutableStateOf("") }
    // Asked once per composition, so a change in device authentication needs this card to leave
    // and return before it is noticed.
    val canAuth = remember { ManageVault.canAuthenticate() }
    val focus = LocalFocusHost.current
    Panel(Modifier.fillMaxWidth()) {
        TokenSetupContent(canAuth, onDone, focus, token).Content()
    }
}

/** The job tiles, usable only while the manager is live. */
@Composable
private fun JobTiles(
    list: List<JobDef>,
    enabled: Boolean,
    onAction: (JobDef) -> Unit,
) {
    // Column count comes from the window width, the same rule the service grid uses.
    val cols = TileLayout.columns(windowSize().widthDp)
    Text("Jobs", color = appColors.muted, style = appTypography.body)
    // Tiles are keyed by job id, and each one looks its job back up; with duplicate ids the first
    // match wins.
    TileGrid(list.map { TileSpec(it.id) }, cols) { id, _, tileModifier ->
        val job = list.firstOrNull { it.id == id } ?: return@TileGrid
        // Tiles are disabled unless live; the tap goes to onAction, which turns it into a change
        // request.
        ActionTile(AIcons.play, job.label, { onAction(job) }, tileModifier, description = job.label, enabled = enabled)
    }
}

/** The service grid; the selected tile spans two rows. */
@Composable
private fun ServiceGrid(
    list: List<Svc>,
    search: String?,
    enabled: Boolean,
    onSelect: (String) -> Unit,
    onTap: (Svc, String) -> Unit,
) {
    // Recomputed on each composition, so a window resize re-lays the tiles.
    val cols = TileLayout.columns(windowSize().widthDp)
    // The selected service spans two rows and up to two columns, e.g. with 3 columns it takes 2×2
    // and with 1 column it takes 1×2; others take 1×1.
    val specs = list.map { s -> TileSpec(s.name, if (s.name == search) min(2, cols) else 1, if (s.name == search) 2 else 1) }
    // With repeated names the last service wins this map, so each tile draws that one.
    val svcByName = list.associateBy { it.name }
    TileGrid(specs, cols) { name, index, tileModifier ->
        val svc = svcByName[name] ?: return@TileGrid
        // The third argument receives whether this tile is selected and the fourth the grid's live
        // flag; ServiceTile names these enabled and live.
        ServiceTile(
            index, svc, svc.name == search, enabled, tileModifier,
            { onSelect(svc.name) }, { verb -> onTap(svc, verb) },
        )
    }
}

/** One service tile flipping to its back with logs, status and actions. */
@Composable
private fun ServiceTile(
    index: Int,
    svc: Svc,
    enabled: Boolean,
    live: Boolean,
    modifier: Modifier,
    onSelect: () -> Unit,
    onAction: (String) -> Unit,
) {
    // One spoken label, e.g. "web, running, healthy", describes the whole tile for accessibility.
    val label = svc.name + ", " + svc.state + ", " + healthWord(svc.health)
    // The selection flag passed in as enabled drives FlipCard's first argument, so selecting a
    // service shows the back and selecting it again shows the front.
    FlipCard(
        enabled,
        {
            // The front is tappable and toggles selection; the back passes no click handler and a
            // surface level of 1.
            Tile(index, "svc-" + svc.name, label, Modifier.fillMaxSize(), onSelect, onClickLabel = "Show logs and actions") {
                StatusDot(svc.health)
                Text(svc.name, style = appTypography.label, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        },
        {
            Tile(index, "svc-" + svc.name + "-back", "$label, logs and actions", Modifier.fillMaxSize(), null, level = 1) {
                // Closing the back calls the same onSelect, which deselects because the parent
                // toggles the search value.
                ServiceBack(svc, live, onClose = onSelect, onAction = onAction)
            }
        },
        modifier,
        false,
    )
}

/** Logs on demand, the current state, then the verbs. */
@Composable
private fun ServiceBack(
    svc: Svc,
    live: Boolean,
    onClose: () -> Unit,
    onAction: (String) -> Unit,
) {
    // The chosen stream is saved per service name, so another service starts on "out".
    var stream by rememberSaveable(svc.name) { mutableStateOf("out") }
    // Keyed by service and stream, so switching either resets to null and shows the spinner; a
    // reload keeps the old lines until new ones arrive.
    var logLines by remember(svc.name, stream) { mutableStateOf<List<String>?>(null) }
    var reload by remember { mutableIntStateOf(0) }
    // The reload counter is a key, so the Logs tile re-runs this fetch without touching the other
    // state.
    LaunchedEffect(svc.name, stream, live, reload) {
        // An empty list here makes the panel show "No lines." when live but logs are unsupported,
        // and the unlock message when not live.
        if (!live || !svc.canLogs) {
            logLines = emptyList()
            return@LaunchedEffect
        }
        // Asks for 60 lines of the chosen stream with the name percent-encoded for the path.
        val r = ManageApi.get("/services/" + enc(svc.name) + "/logs?lines=60&stream=" + stream)
        // At most 60 lines are kept even if the server sends more; an error becomes a single line
        // with its message.
        logLines = when (r) {
            is ManageApi.R.Ok -> ManageJson.logLines(r.json).takeLast(60)
            is ManageApi.R.Err -> listOf(r.words)
        }
    }
    Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(spaceTight)) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(spaceTight),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            StatusDot(svc.health)
            Text(
                svc.name, Modifier.weight(1f),
                style = appTypography.label,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // The chips pick a stream; the red text below marks err lines.
            Chip("out", stream == "out", { stream = "out" })
            Chip("err", stream == "err", { stream = "err" })
            IconAction(onClose, "Close details", icon = AIcons.close)
        }
        // The log panel's background follows the surface level.
        val dark = appColors.isDark
        // Level 0 uses the plain surface; level 1 uses raised in dark mode; deeper levels in dark
        // mode blend 6.5% of the way from raised toward ink, and in light mode use sunken.
        val panelColor = when (surfaceLevel(0)) {
            0 -> appColors.surface
            1 -> if (dark) appColors.raised else appColors.surface
            else -> if (dark) lerp(appColors.raised, appColors.ink, 0.065f) else appColors.sunken
        }
        // The log panel takes the remaining height of the back, and its content scrolls inside it.
        Box(
            Modifier
                .weight(1f)
                .fillMaxWidth()
                .background(panelColor, appColors.shapes.card)
                .padding(spaceTight)
        ) {
            val l = logLines
            // The not-live check comes first, so the effect's empty list reads as locked, not as
            // "No lines."
            if (!live) {
                Text(
                    "Unlock and switch the manager on to read logs.",
                    color = appColors.muted,
                    style = appTypography.caption,
                )
            } else if (l == null) {
                Loading()
            } else if (l.isEmpty()) {
                Text("No lines.", color = appColors.muted, style = appTypography.caption)
            } else {
                Column(Modifier.verticalScroll(rememberScrollState())) {
                    l.forEach { ln ->
                        Text(
                            ln,
                            color = if (stream == "err") appColors.error else appColors.muted,
                            fontFamily = FontFamily.Monospace,
                            style = appTypography.mono,
                        )
                    }
                }
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(spaceGutter)) {
            // Reloading is allowed only while live, like every verb beside it.
            ActionTile(AIcons.refresh, "Logs", { reload++ }, description = "Reload the logs", enabled = live)
            // Any verb other than restart or start gets the stop icon, and only stop is tinted as
            // dangerous.
            ManageLogic.actionsFor(svc).forEach { verb ->
                ActionTile(
                    when (verb) {
                        "restart" -> AIcons.refresh
                        "start" -> AIcons.play
                        else -> AIcons.stop
                    },
                    ManageLogic.verbLabel(verb), { onAction(verb) },
                    tint = if (verb == "stop") appColors.danger else appColors.accent,
                    description = ManageLogic.verbLabel(verb) + " " + svc.name,
                    enabled = live,
                )
            }
        }
    }
}

/** The dialogs of the confirm-twice flow for a requested change. */
@Composable
private fun ChangeDialogs(
    controller: ChangeController,
    onConfirm: (() -> Unit) -> Unit,
) {
    // Read during composition, so every phase change in the controller recomposes these dialogs.
    val st = controller.state
    var serverNow by remember { mutableLongStateOf(System.currentTimeMillis()) }
    // Keyed on phase: a phase change cancels and relaunches the loop, which only ticks while the
    // phase is Ready.
    LaunchedEffect(st.phase) {
        while (st.phase == Phase.Ready) {
            // Updated every 500 ms so the countdown redraws, and tick lets the controller act on
            // the passing time.
            serverNow = System.currentTimeMillis()
            controller.tick()
            delay(500)
        }
    }
    // Heavy services warn before the confirm flow starts.
    controller.heavyWarn?.let { warn ->
        AlertDialogBlock(
            "Start a heavy service?", { controller.dismiss() },
            confirmText = "Continue",
            onConfirm = { controller.ask(warn) },
            text =
                "${warn.target} uses a lot of CPU and memory on a small server and can slow everything down while it runs. The server may refuse if it is already busy.",
        )
    }
    val a = st.action
    // Each phase gets its own dialog; Idle shows none.
    when (st.phase) {
        Phase.Idle -> {}
        // Dismissing or pressing Cancel both cancel the check.
        Phase.Asking -> {
            AlertDialogBlock(
                "Checking with the server", { controller.cancel() },
                confirmText = "Cancel",
                onConfirm = { controller.cancel() },
                text = "Asking what \"${a?.label.orEmpty()}\" would do. Nothing has changed yet.",
            )
        }
        // Confirming goes through onConfirm, which adds the fresh-unlock check before
        // controller.run.
        Phase.Ready -> {
            AlertDialogBlock(
                title = a?.label.orEmpty(),
                onDismiss = { controller.cancel() },
                confirmText = "Do it",
                onConfirm = { onConfirm { controller.run() } },
                text = st.willDo,
                isDestructive = a?.verb == "stop" || a?.verb == "restart",
            ) {
                // Seconds come from Confirm.secondsLeft with the local clock, refreshed by the
                // loop above.
                Text(
                    "Confirm within " + Confirm.secondsLeft(st, serverNow) +
                        " s. After that this confirmation is void and nothing happens.",
                    color = appColors.muted,
                    style = appTypography.caption,
                )
            }
        }
        // Both handlers do nothing, so the dialog cannot be closed while the change is running.
        Phase.Running -> {
            AlertDialogBlock(
                "Working", { /* in flight */ },
                confirmText = "Please wait",
                onConfirm = { /* in flight */ },
                text =
                    "The server is doing it. Do not repeat the change. " + "A restart of the main server can take about 2 minutes to come back.",
            )
        }
        Phase.Done -> {
            // A missing or blank server message becomes "Done.".
            val msg = st.message.orEmpty().ifBlank { "Done." }
            // The tracker service named here gets an extra note about the main server coming back.
            val tracker = a?.target == "leetcode-tracker"
            AlertDialogBlock(
                "Done", { controller.dismiss() },
                confirmText = "OK",
                onConfirm = { controller.dismiss() },
                text = if (tracker) "$msg\nThe main server is back in about 2 minutes; the app will look again by itself." else msg,
            )
        }
        // Shows the controller's message; dismissing returns it to its resting state.
        Phase.Failed -> {
            AlertDialogBlock(
                "Nothing was changed", { controller.dismiss() },
                confirmText = "OK",
                onConfirm = { controller.dismiss() },
                text = st.message,
            )
        }
    }
}

/** The host health strip, under the master switch. */
@Composable
private fun HostStrip(h: HostHealth) {
    // Only present values make parts, e.g. load 0.5 gives "load 0.50" in a locale with a dot, and
    // disk 42.7 gives "disk 42%" because toInt truncates.
    val parts =
        listOfNotNull(
            h.load?.let { "load %.2f".format(it.toDouble()) },
            h.memFreeMb?.let { ManageLogic.mem(it.toDouble()) + " free" },
            h.diskPct?.let { "disk ${it.toDouble().toInt()}%" },
            h.failing.takeIf { it.isNotEmpty() }
                ?.let { "${it.size} failing: " + it.take(3).joinToString(", ") },
        )
    // With no values and no failing units, the strip draws nothing at all.
    if (parts.isNotEmpty()) {
        Text(
            parts.joinToString("  ·  "),
            color = if (h.failing.isNotEmpty()) appColors.error else appColors.muted,
            style = appTypography.body,
        )
    }
}

/** The recent changes from /audit, with time, actor and result. */
@Composable
private fun AuditSheet(onClose: () -> Unit) {
    var rows by remember { mutableStateOf<List<AuditRow>?>(null) }
    var err by remember { mutableStateOf<String?>(null) }
    LaunchedEffect(Unit) {
        // Fetched once when the sheet opens, limited to 40 rows.
        val r = ManageApi.get("/audit?limit=40")
        when (r) {
            is ManageApi.R.Ok -> rows = ManageJson.audit(r.json)
            is ManageApi.R.Err -> err = r.words
        }
    }
    // The sheet's close callback hides it through showAudit in the parent.
    Sheet(onClose, null) {
        Text(
            "Audit",
            modifier = Modifier.padding(horizontal = spaceGutter),
            style = appTypography.title,
        )
        // The list is capped at five row heights and scrolls beyond that.
        Column(
            Modifier
                .fillMaxWidth()
                .heightIn(max = rowHeight * 5)
                .verticalScroll(rememberScrollState())
                .padding(spaceGutter),
            verticalArrangement = Arrangement.spacedBy(spaceGap),
        ) {
            // An error wins over rows; with neither yet, the spinner shows.
            when (val e = err) {
                null -> {
                    when (val r = rows) {
                        null -> Loading()
                        else ->
                            if (r.isEmpty()) {
                                Text(
                                    "No changes recorded.",
                                    color = appColors.muted,
                                    style = appTypography.body,
                                )
                            } else {
                                r.forEach { row ->
                                    Column {
                                        // Action and target are joined with blanks dropped, e.g.
                                        // "restart web"; if both are blank the title reads
                                        // "Change".
                                        Text(
                                            listOfNotNull(row.action, row.target).filter { it.isNotBlank() }
                                                .joinToString(" ").ifBlank { "Change" },
                                            style = appTypography.label,
                                            maxLines = 1,
                                            overflow = TextOverflow.Ellipsis,
                                        )
                                        // Time, actor and result are joined with dots, skipping
                                        // any blank or missing part.
                                        Text(
                                            listOfNotNull(
                                                TimeFmt.ago(row.atMs).takeIf { it.isNotBlank() },
                                                row.actor?.takeIf { it.isNotBlank() },
                                                row.result?.takeIf { it.isNotBlank() },
                                            ).joinToString(" · "),
                                            color = appColors.muted,
                                            style = appTypography.caption,
                                            maxLines = 2,
                                            overflow = TextOverflow.Ellipsis,
                                        )
                                    }
                                }
                            }
                    }
                }

                else ->
                    Text(
                        e,
                        color = appColors.error,
                        style = appTypography.body,
                    )
            }
        }
    }
}

/**
 * URLEncoder uses form encoding, turning spaces into "+"; the replace makes them "%20" for a path
 * segment, e.g. "my svc" becomes "my%20svc", while a literal plus is already "%2B".
 */
private fun enc(s: String): String = URLEncoder.encode(s, "UTF-8").replace("+", "%20")
