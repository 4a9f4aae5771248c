/*
 * Builds the Flows area: a home board listing automation flows and their run log, plus sub-screens
 * for takeover, trash, templates and others, chosen by a saved string route. loadFlowsModel
 * gathers one snapshot off the main thread: flows, last runs, next fire times, missing
 * permissions, 24-hour run counts and trash size. Every screen here reads that snapshot instead of
 * querying the runtime while drawing. Refreshes all go through one integer counter in FlowsScreen;
 * resume events, run-log listeners, child callbacks and the outer refreshKey reload the model, and
 * the takeover screen and run log re-query when a new model arrives.
 */
package `fun`.harshit.keelassistant.ui

import android.content.Context
import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import `fun`.harshit.keelassistant.data.TileSpec
import `fun`.harshit.keelassistant.data.TimeFmt
import `fun`.harshit.keelassistant.flow.data.BackupExport
import `fun`.harshit.keelassistant.flow.data.FlowDb
import `fun`.harshit.keelassistant.flow.engine.Flow
import `fun`.harshit.keelassistant.flow.engine.RunMode
import `fun`.harshit.keelassistant.flow.engine.RunRecord
import `fun`.harshit.keelassistant.flow.engine.RunStatus
import `fun`.harshit.keelassistant.flow.runtime.FlowNeeds
import `fun`.harshit.keelassistant.flow.runtime.Need
import `fun`.harshit.keelassistant.flow.runtime.Rt
import `fun`.harshit.keelassistant.flow.runtime.Scheduler
import `fun`.harshit.keelassistant.flow.runtime.Takeover
import `fun`.harshit.keelassistant.flow.ui.BrowserScreen
import `fun`.harshit.keelassistant.flow.ui.FlowEditor
import `fun`.harshit.keelassistant.flow.ui.ImportExportScreen
import `fun`.harshit.keelassistant.flow.ui.ProvidersScreen
import `fun`.harshit.keelassistant.flow.ui.PythonScreen
import `fun`.harshit.keelassistant.flow.ui.RunResultSheet
import `fun`.harshit.keelassistant.flow.ui.SafetyScreen
import `fun`.harshit.keelassistant.flow.ui.ServerScreen
import `fun`.harshit.keelassistant.flow.ui.TemplatesScreen
import `fun`.harshit.keelassistant.flow.ui.triggerSummary
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import app.ui.AppBar
import app.ui.AppButton
import app.ui.Banner
import app.ui.ButtonStyle
import app.ui.ChipRow
import app.ui.ConfirmDialog
import app.ui.EmptyState
import app.ui.ListRow
import app.ui.LoadingState
import app.ui.LocalSnackbar
import app.ui.RowIcon
import app.ui.SearchField
import app.ui.Section
import app.ui.SplitPane
import app.ui.Tone
import app.ui.itemGap
import app.ui.listBottomPad
import app.ui.palette
import app.ui.screenPad
import app.ui.typeScale
import app.ui.windowSize
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shared formatter for short stamps: abbreviated month, day, then 24-hour hours and minutes in the
 * device locale. It is used by flow rows, the takeover line, the run log and the share text.
 */
private val timeFmt = SimpleDateFormat("MMM d HH:mm", Locale.getDefault())

/**
 * The off state wins over the kill switch: with the engine off and the switch set, the tile still
 * reads Off. Paused appears only while the engine is on.
 */
private fun engineWord(model: FlowsModel): String =
    when {
        !model.engineOn -> "Off"
        model.killed -> "Paused"
        else -> "On"
    }

/**
 * Only the first trigger's provider is looked at, so a flow with several triggers is labelled by
 * its first one. Any provider not listed falls to App event, and an empty trigger list gives No
 * trigger.
 */
private fun triggerWord(flow: Flow): String =
    when (flow.triggers.firstOrNull()?.provider) {
        "time" -> "Schedule"
        "calendar" -> "Calendar"
        "notification" -> "Notification"
        "device" -> "Device event"
        "server" -> "Server event"
        "external" -> "Fired from outside"
        null -> "No trigger"
        else -> "App event"
    }

/**
 * Uses the same first-trigger lookup as triggerWord, with one app provider given its own mail
 * icon. Other unlisted providers share the apps icon, and an empty trigger list shows the flow
 * icon.
 */
private fun triggerIcon(flow: Flow) =
    when (flow.triggers.firstOrNull()?.provider) {
        "time" -> AIcons.clock
        "calendar" -> AIcons.calendar
        "notification" -> AIcons.bell
        "device" -> AIcons.bolt
        "server" -> AIcons.server
        "external" -> AIcons.link
        "fun.harshit.keelmail" -> AIcons.mail
        null -> AIcons.flow
        else -> AIcons.apps
    }

/**
 * Blocking: it reads the runtime's flows, database and permission state one after another, so
 * callers run it on Dispatchers.IO, as FlowsScreen does. Nothing is cached, so each call rereads
 * everything into a new snapshot.
 */
internal fun loadFlowsModel(ctx: Context): FlowsModel {
    val engineOn = Rt.isEngineOn()
    // Sorting on the lowercased name gives a case-insensitive order, so alpha and Beta come before
    // gamma.
    val flows =
        Rt.flows().sortedBy { it.name.lowercase() }
    // 86,400,000 ms is one day, so runCounts covers runs started within the last 24 hours and
    // yields the failed and total figures.
    val since = System.currentTimeMillis() - 86_400_000L
    // Maps each flow id to the needs that Takeover.granted reports as not granted. A flow with
    // nothing missing maps to an empty list, which FlowRow and the permission tile both treat as
    // fine.
    val missing =
        flows.associate { it.id to FlowNeeds.missing(it) { need -> Takeover.granted(ctx, need) } }
    val (failed24, total24) = Rt.db.runCounts(since)
    // Next fire times are only requested while this engine is on. Otherwise the map is empty, so
    // FlowRow never shows a Next time for flows this engine is not running.
    val next = if (engineOn) flows.associate { it.id to Scheduler.nextRun(ctx, it) } else emptyMap()
    // Arguments are positional, so their order has to match FlowsModel's constructor. The trash
    // list is read only for its size.
    return FlowsModel(
        flows,
        Rt.db.lastRuns(),
        next,
        engineOn,
        Rt.config.killSwitch,
        Takeover.flowInstalled(ctx),
        failed24,
        total24,
        missing,
        Rt.db.trash().size,
    )
}

/**
 * Owns the route, the selected flow, the tab and the loaded model. Any route other than the listed
 * ones, normally home, shows the board with the editor beside it or over it. editing, sub and tab
 * are saveable so they survive rotation, while model is always rebuilt by the load effect.
 */
@Composable
fun FlowsScreen(
    refreshKey: Int,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val ctx = LocalContext.current
    val subState = rememberSaveable { mutableStateOf("home") }
    var sub by subState
    val editingState = rememberSaveable { mutableStateOf<String?>(null) }
    var editing by editingState
    val tabState = rememberSaveable { mutableIntStateOf(0) }
    // Any change to tick restarts the load effect below. It is not saved, so a recreated screen
    // starts at zero and loads once on entry.
    val tickState = remember { mutableIntStateOf(0) }
    var tick by tickState
    val modelState = remember { mutableStateOf<FlowsModel?>(null) }
    var model by modelState

    // Named so that child screens can take it as a function reference, as TakeoverScreen does.
    fun reload() {
        tick++
    }

    // a request from outside (e.g. a notification) to open one flow
    LaunchedEffect(FlowsNav.open) {
        // When the request is seen, the editor opens on the given id. Both fields are then cleared
        // so the same request is not handled again on a later run of this effect. A request
        // without an id is still consumed but leaves the selection alone.
        if (FlowsNav.open) {
            val flowId = FlowsNav.flowId
            if (flowId != null) editing = flowId
            FlowsNav.open = false
            FlowsNav.flowId = null
        }
    }
    // Any run-log change reported through Rt.logListeners bumps tick. On dispose the same lambda
    // instance is removed, so a screen that has gone is no longer notified.
    DisposableEffect(Unit) {
        val listener: () -> Unit = { tick++ }
        Rt.logListeners.add(listener)
        onDispose { Rt.logListeners.remove(listener) }
    }
    val lifecycleOwner = LocalLifecycleOwner.current
    // Returning to the app reloads the model, so permissions granted in system settings and runs
    // made in the meantime show up.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_RESUME) tick++ }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    // Also keyed on refreshKey so the caller can force a reload. Each restart cancels a load still
    // in flight, so the latest key change wins.
    LaunchedEffect(tick, refreshKey) {
        model = withContext(Dispatchers.IO) { loadFlowsModel(ctx) }
    }
    // The two back handlers never apply at the same time: this one is live on every sub-screen and
    // returns home, the next one only on home.
    BackHandler(sub != "home") { sub = "home" }
    // 600dp is the width at which this screen treats the window as wide.
    val wide = windowSize().widthDp >= 600
    // On narrow windows back closes the open editor. On wide windows back is not taken here and
    // passes on to the caller's handlers.
    BackHandler(sub == "home" && editing != null && !wide) { editing = null }

    Column(modifier.fillMaxSize()) {
        // Sub-screens get plain lambdas that set the route. Templates and import hand back a flow
        // id, which is selected for editing and followed by a reload so the new flow appears in
        // the list.
        when (sub) {
            "templates" ->
                TemplatesScreen({ sub = "home" }) { editing = it; sub = "home"; reload() }
            "providers" -> ProvidersScreen { sub = "home" }
            "safety" -> SafetyScreen { sub = "home" }
            "server" -> ServerScreen({ sub = "home" }) { sub = "python" }
            "python" -> PythonScreen { sub = "server" }
            "browser" -> BrowserScreen({ sub = "home" })
            "io" -> ImportExportScreen({ sub = "home" }) { editing = it; sub = "home"; reload() }
            "takeover" -> TakeoverScreen(model, { sub = "home" }, ::reload) { sub = "trash" }
            "trash" -> TrashScreen({ sub = "takeover" }) { reload() }
            else -> {
                // Copied to a local so the null check holds: model is a delegated
                // state property, which Kotlin cannot smart-cast.
                val m = model
                if (m != null && m.killed) {
                    Banner("Paused", Modifier.padding(horizontal = screenPad), Tone.Warning)
                }
                SplitPane(
                    editing != null,
                    {
                        // The board writes tab changes, flow selection and route changes back into
                        // this screen's state.
                        FlowsBoardContent(tabState, editingState, subState, onBack, LocalSnackbar.current, modelState, refreshKey, tickState)
                    },
                    { editing?.let { id -> FlowEditor(id, { editing = null }) { tick++ } } },
                    ratio = 0.42f,
                )
            }
        }
    }
}

/**
 * Stateless: everything shown comes from the parameters, and every action is a callback, so the
 * caller decides what opening, tab switching and toggling do. A null model shows a loading state
 * in place of the list. pauseBar and runLog are slots that the caller fills.
 */
@Composable
internal fun FlowsBoard(
    model: FlowsModel?,
    tab: Int,
    onTab: (Int) -> Unit,
    selected: String?,
    onOpenFlow: (String) -> Unit,
    onOpen: (String) -> Unit,
    onBack: () -> Unit,
    pauseBar: @Composable () -> Unit,
    runLog: @Composable () -> Unit,
    onEnabled: (Flow, Boolean) -> Unit,
    onNew: () -> Unit,
) {
    Column(Modifier.fillMaxSize()) {
        AppBar("Flows", onBack = onBack, backLabel = "Home") {
            // The takeover route is reachable from the bar whatever the engine state.
            AppButton("Take over", { onOpen("takeover") }, style = ButtonStyle.Ghost)
        }
        if (model == null) {
            LoadingState("Loading flows")
        } else {
            LazyColumn(
                Modifier.fillMaxWidth().weight(1f),
                contentPadding = PaddingValues(bottom = listBottomPad),
                verticalArrangement = Arrangement.spacedBy(screenPad),
            ) {
                // This item is always present but draws the takeover prompt only while the engine
                // is off.
                item("banner") {
                    if (!model.engineOn) {
                        ListRow(
                            "Take over",
                            subtitle = "Runs in Keel Flow until you take over",
                            showChevron = true,
                            onClick = { onOpen("takeover") },
                        )
                    }
                }
                item("tiles") { FlowTiles(model, onOpen, onTab) }
                item("pause") { pauseBar() }
                // Tab 0 is the flow list and any other value shows the run log. Each button is
                // tonal when its tab is the selected one.
                item("tabs") {
                    Row(
                        Modifier.padding(horizontal = screenPad),
                        horizontalArrangement = Arrangement.spacedBy(itemGap),
                    ) {
                        AppButton(
                            "Flows", { onTab(0) },
                            style = if (tab == 0) ButtonStyle.Tonal else ButtonStyle.Ghost,
                        )
                        AppButton(
                            "Runs", { onTab(1) },
                            style = if (tab == 0) ButtonStyle.Ghost else ButtonStyle.Tonal,
                        )
                    }
                }
                if (tab == 0) {
                    // With no flows, the list offers the templates route as its entry point. The
                    // New flow button below still shows.
                    if (model.flows.isEmpty()) {
                        item("empty") {
                            AppButton(
                                "Templates", { onOpen("templates") },
                                Modifier.padding(horizontal = screenPad), ButtonStyle.Tonal,
                            )
                        }
                    } else {
                        // All flow rows sit inside one lazy item, so they are composed together
                        // rather than one by one as the list scrolls.
                        item("flows") {
                            Column {
                                model.flows.forEach { FlowRow(it, model, onOpenFlow, onEnabled) }
                            }
                        }
                    }
                    item("new") {
                        AppButton(
                            "New flow", onNew,
                            Modifier.fillMaxWidth().padding(horizontal = screenPad), ButtonStyle.Tonal,
                        )
                    }
                } else {
                    item("log") { runLog() }
                }
                // The other Flows pages: providers, browser, server, safety, import and export.
                item("more") { Column(Modifier.padding(horizontal = screenPad)) { FlowsBoardMoreContent(onOpen)(this) } }
            }
        }
    }
}

/**
 * Drives moving flows between this app's engine and the separate flow app. That app's status is
 * loaded on IO, keyed on a local tick and on model, so a resume, a permission result or a parent
 * reload after an action all refresh it. Status, permissions and labels are reduced to one
 * TakeoverUi and drawn by TakeoverView, while the two confirm dialogs start the long-running
 * actions.
 */
@Composable
private fun TakeoverScreen(
    model: FlowsModel?,
    onBack: () -> Unit,
    onChanged: () -> Unit,
    onTrash: () -> Unit,
) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // busy disables the action buttons while a takeover or give-back runs, and result and resultOk
    // feed the banner. The dialog flags are saveable so an open dialog survives rotation.
    var busy by remember { mutableStateOf(false) }
    var result by remember { mutableStateOf<String?>(null) }
    var resultOk by remember { mutableStateOf(true) }
    var askTake by rememberSaveable { mutableStateOf(false) }
    var askGive by rememberSaveable { mutableStateOf(false) }
    var flowStatus by remember { mutableStateOf<Takeover.FlowStatus?>(null) }
    var tick by remember { mutableIntStateOf(0) }

    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_RESUME) tick++ }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    LaunchedEffect(tick, model) {
        flowStatus = withContext(Dispatchers.IO) { Takeover.status(ctx) }
    }
    // The grant result itself is ignored. Bumping tick recomposes the screen, and perms reads
    // granted afresh on that pass.
    val askPermission =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { tick++ }
    // The picker returns null when the user cancels, and then nothing is written.
    val save =
        rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/json")) { uri ->
            if (uri != null) {
                scope.launch {
                    val outcome = runCatching { withContext(Dispatchers.IO) { BackupExport.write(ctx, uri) } }
                    resultOk = outcome.isSuccess
                    // On success the banner says the backup was saved. On failure it shows the
                    // exception message; if that message is null, no banner appears.
                    result = if (outcome.isSuccess) "Backup saved" else outcome.exceptionOrNull()?.message
                }
            }
        }

    // Read directly on every recomposition, not through the IO effect.
    val engineOn = Rt.isEngineOn()
    val flowInstalled = Takeover.flowInstalled(ctx)
    val status = flowStatus
    // One row per Need, holding whether it is granted now and how many loaded flows list it. With
    // no model yet, every count is zero.
    val perms =
        Need.values().map { need ->
            PermUi(
                need,
                Takeover.granted(ctx, need),
                model?.flows?.count { need in FlowNeeds.of(it) } ?: 0,
            )
        }
    // Cases are checked in order. An installed app whose status query gave nothing is labelled as
    // needing a newer version; otherwise the paused flag picks the wording.
    val line = when {
        !flowInstalled -> "Not installed"
        status == null -> "Installed, but version 0.4.0 or newer is needed (update it in Keel Store)"
        status.paused -> "Version ${status.version}, paused (its ${status.flows} flows are kept)"
        else -> "Version ${status.version}, running ${status.flows} flows"
    }
    // flowRunning and canTake are the same test: takeover is only offered while the other app
    // reports a status and is not paused.
    val flowRunning = status != null && !status.paused
    val assistantLine =
        if (engineOn) {
            val size = model?.flows?.size ?: 0
            val takenAt = Takeover.takenAt()
            // A takenAt of zero or less means no takeover time is known, so the since suffix is
            // left off.
            val since = if (takenAt > 0L) ", since ${timeFmt.format(Date(takenAt))}" else ""
            "Running $size flows$since"
        } else {
            "Engine off, ${model?.flows?.size ?: 0} flows copied or created here"
        }
    val canTake = status != null && !status.paused
    // Arguments are positional: line becomes the view's flowLine.
    val ui = TakeoverUi(
        line, flowRunning, assistantLine, engineOn, busy, canTake, flowInstalled,
        result, resultOk, perms, BackupExport.lastNote(), model?.trashCount ?: 0,
    )

    TakeoverView(
        ui,
        onBack,
        { askTake = true },
        { askGive = true },
        {
            // Switches the engine on without copying anything, then reloads both the parent and
            // this screen.
            Rt.setEngine(true)
            onChanged()
            tick++
        },
        { need ->
            val permission = Takeover.runtimePermission(need)
            // A need with a runtime permission uses the system prompt. For other needs the
            // settings page is tried, and if starting it throws, the app info page. runCatching
            // keeps a missing activity from crashing the screen.
            if (permission != null) {
                askPermission.launch(permission)
            } else {
                // no runtime prompt: open the settings page, else the app info page
                runCatching { ctx.startActivity(Takeover.settingsIntent(ctx, need)) }
                    .onFailure { runCatching { ctx.startActivity(Takeover.appInfoIntent(ctx)) } }
            }
        },
        { runCatching { ctx.startActivity(Takeover.appInfoIntent(ctx)) } },
        {
            // The suggested file name uses Locale.US so its digits stay ASCII whatever the device
            // language. The pattern gives year, month, day, hour and minute.
            save.launch(
                "keelflows-backup-" + SimpleDateFormat("yyyyMMdd-HHmm", Locale.US).format(Date()) + ".json",
            )
        },
        onTrash,
    )
    if (askTake) {
        ConfirmDialog(
            "Take over your flows?",
            { askTake = false },
            "Take over",
            {
                // The dialog is closed and the old result cleared before the work starts, so no
                // stale message shows during the run.
                askTake = false
                busy = true
                result = null
                scope.launch {
                    // Any exception from takeOver is caught; its message, a Failed outcome's reason,
                    // or Done becomes the banner. busy is cleared in both cases, and onChanged reloads the parent
                    // model so the engine state and counts update.
                    val outcome = runCatching { withContext(Dispatchers.IO) { Takeover.takeOver(ctx) } }
                    resultOk = outcome.getOrNull() is Takeover.Outcome.Done
                    result = outcome.exceptionOrNull()?.message ?: (outcome.getOrNull() as? Takeover.Outcome.Failed)?.reason ?: "Done"
                    busy = false
                    onChanged()
                    tick++
                }
            },
            message = "${flowStatus?.flows ?: 0} flows will be copied here and checked. Then Keel Flow is paused and this app runs them. Nothing is deleted in Keel Flow.",
        )
    }
    if (askGive) {
        ConfirmDialog(
            "Give your flows back to Keel Flow?",
            { askGive = false },
            "Give back",
            {
                askGive = false
                busy = true
                result = null
                scope.launch {
                    // Mirrors the takeover path but calls giveBack, with the same busy, result and
                    // reload handling.
                    val outcome = runCatching { withContext(Dispatchers.IO) { Takeover.giveBack(ctx) } }
                    resultOk = outcome.getOrNull() is Takeover.Outcome.Done
                    result = outcome.exceptionOrNull()?.message ?: (outcome.getOrNull() as? Takeover.Outcome.Failed)?.reason ?: "Done"
                    busy = false
                    onChanged()
                    tick++
                }
            },
            message = "This engine stops first. Keel Flow then runs its own copy of the flows, without the changes you made here.",
            danger = true,
        )
    }
}

/**
 * Stateless view of a TakeoverUi. engineOn decides whether the take-over block or the give-back
 * block is shown, and every action is a callback supplied by TakeoverScreen.
 */
@Composable
fun TakeoverView(
    u: TakeoverUi,
    onBack: () -> Unit,
    onTake: () -> Unit,
    onGiveBack: () -> Unit,
    onStartHere: () -> Unit,
    onAllow: (Need) -> Unit,
    onAppInfo: () -> Unit,
    onSave: () -> Unit,
    onTrash: () -> Unit,
) {
    Column(Modifier.fillMaxSize()) {
        AppBar("Take over", onBack = onBack, backLabel = "Flows")
        Column(
            Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(vertical = screenPad),
            verticalArrangement = Arrangement.spacedBy(screenPad),
        ) {
            Section(
                title = "Where your flows run",
                subtitle = "A flow runs in exactly one app. Until you take over, Keel Flow keeps running them and this app stays off.",
            ) {
                // Each app's icon is tinted with the accent while that side is active: the other
                // app while it can be taken from, this one while its engine is on.
                ListRow(
                    "Keel Flow",
                    subtitle = u.flowLine,
                    leading = { RowIcon(AIcons.flow, null, if (u.canTake) palette.accent else palette.faint) },
                )
                ListRow(
                    "Keel Assistant",
                    subtitle = u.assistantLine,
                    leading = { RowIcon(AIcons.bolt, null, if (u.engineOn) palette.accent else palette.faint) },
                )
            }
            if (!u.engineOn) {
                Column(
                    Modifier.padding(horizontal = screenPad),
                    verticalArrangement = Arrangement.spacedBy(itemGap),
                ) {
                    // Enabled only when nothing is running and the other app can be taken from.
                    // The label switches to progress wording while busy.
                    AppButton(
                        if (u.busy) "Moving your flows" else "Take over from Keel Flow",
                        onTake,
                        Modifier.fillMaxWidth(),
                        enabled = !u.busy && u.canTake,
                    )
                    // Starting the engine without copying is offered only when the other app is
                    // not installed at all.
                    if (!u.flowInstalled) {
                        AppButton(
                            "Start the engine here (no Keel Flow to copy)",
                            onStartHere,
                            Modifier.fillMaxWidth(),
                            ButtonStyle.Tonal,
                        )
                    }
                    Text(
                        "What happens: your flows, their switches and modes, the run log and settings are copied here and checked (count and checksum). Only then is Keel Flow paused and this engine switched on. If anything fails, nothing changes.",
                        color = palette.muted,
                        style = typeScale.caption,
                    )
                }
            } else {
                Column(
                    Modifier.padding(horizontal = screenPad),
                    verticalArrangement = Arrangement.spacedBy(itemGap),
                ) {
                    AppButton(
                        "Give back to Keel Flow",
                        onGiveBack,
                        Modifier.fillMaxWidth(),
                        ButtonStyle.Tonal,
                        enabled = !u.busy,
                    )
                    Text(
                        "Stops this engine first, then lets Keel Flow run its own copy again. Flows you changed here after the takeover are not copied back; save a backup first.",
                        color = palette.muted,
                        style = typeScale.caption,
                    )
                }
            }
            // No banner shows while result is null, which is the case before any action and while
            // one is running.
            u.result?.let {
                Banner(
                    it,
                    Modifier.padding(horizontal = screenPad),
                    if (u.resultOk) Tone.Success else Tone.Warning,
                )
            }
            Section(
                title = "Permissions",
                subtitle = "Android does not carry permissions from one app to another. Grant what your flows need; a flow that needs one that is missing shows Needs permission instead of failing silently.",
            ) {
                for (ui in u.perms) {
                    // Keyed by the need's name so each row keeps its own identity if the order of
                    // the list changes.
                    key(ui.need.name) {
                        // The usage note follows the reason after two spaces. One user gives "1
                        // flow" and two give "2 flows".
                        ListRow(
                            ui.need.title,
                            subtitle = ui.need.why +
                                if (ui.users > 0) {
                                    "  Used by ${ui.users} flow${if (ui.users == 1) "" else "s"}."
                                } else {
                                    "  No flow uses it now."
                                },
                            leading = {
                                RowIcon(AIcons.apps, null, if (ui.granted) palette.accent else palette.warning)
                            },
                            trailing = {
                                if (!ui.granted) {
                                    // The Allow button shows only for needs not yet granted.
                                    AppButton("Allow", { onAllow(ui.need) }, style = ButtonStyle.Tonal)
                                }
                            },
                        )
                    }
                }
                ListRow(
                    "App info (restricted settings)",
                    subtitle = "Sideloaded apps may need Allow restricted settings here before notification access can be switched on.",
                    showChevron = true,
                    onClick = onAppInfo,
                )
            }
            Section(
                title = "Safety copy",
                subtitle = "Server backup: the server has no place to store flows yet, so the backup is a file you keep.",
            ) {
                // The last-backup prefix is added only when lastNote returned a value.
                val last = u.lastBackup?.let { "Last: $it. " } ?: ""
                ListRow(
                    "Save a backup file",
                    subtitle = last + "All flows, run history and settings in one JSON file.",
                    showChevron = true,
                    onClick = onSave,
                )
                ListRow(
                    "Recently deleted flows",
                    subtitle = "${u.trashCount} kept. Deleting a flow only moves it here; you can restore it.",
                    showChevron = true,
                    onClick = onTrash,
                )
            }
        }
    }
}

/**
 * Builds a two-line subtitle: the trigger summaries, then the status parts joined by a middle dot.
 * The first part is chosen by priority: missing permission (enabled flows only), engine off, a
 * known next time, enabled, then off. Example: an enabled live flow with the engine on, a next
 * time and a failed last run reads "Next …", then "failed" with its relative time, then REAL.
 */
@Composable
private fun FlowRow(
    f: Flow,
    model: FlowsModel,
    onOpen: (String) -> Unit,
    onEnabled: (Flow, Boolean) -> Unit,
) {
    // Both maps are keyed by flow id, so a flow with no entry gets null.
    val run = model.last[f.id]
    val next = model.next[f.id]
    val missing = model.missing[f.id] ?: emptyList()
    val now = System.currentTimeMillis()
    // A disabled flow is never flagged for permissions, even when it has needs missing.
    val needs = f.enabled && missing.isNotEmpty()
    // Both FAILED and ABORTED count as a failed last run for the icon colour.
    val failed = run != null && (run.status == RunStatus.FAILED || run.status == RunStatus.ABORTED)
    val parts = ArrayList<String>()
    parts.add(
        when {
            needs -> "Needs permission: " + missing.joinToString(", ") { it.title }
            // With the engine off, a flow that has already run gets an empty part, which the
            // filter below drops, so its line starts with the last run.
            !model.engineOn -> if (run == null) "Runs in Keel Flow until you take over" else ""
            next != null -> "Next ${timeFmt.format(Date(next))}"
            f.enabled -> "Waiting for its trigger"
            else -> "Off"
        },
    )
    if (run != null) {
        // When TimeFmt.ago returns a blank string, the absolute stamp is used instead.
        val runWhen = TimeFmt.ago(run.startedAt, now)
        parts.add(
            run.status.name.lowercase() + " " +
                (if (runWhen.isBlank()) timeFmt.format(Date(run.startedAt)) else runWhen),
        )
    }
    // Any mode other than LIVE is labelled dry-run.
    parts.add(if (f.mode == RunMode.LIVE) "REAL" else "dry-run")
    val triggers = f.triggers.joinToString("; ") { triggerSummary(it) }
    // Multiple triggers are joined with semicolons, and the head is cut at 70 characters, so a
    // long list can be clipped mid-word.
    val head = (if (triggers.isBlank()) "No trigger" else triggers).take(70)
    val sub = head + "\n" + parts.filter { it.isNotBlank() }.joinToString(" \u00b7 ")
    ListRow(
        f.name,
        subtitle = sub,
        leading = {
            RowIcon(
                triggerIcon(f),
                null,
                when {
                    // The colour priority follows the status: missing permission, then a failed
                    // last run, then on, else off.
                    needs -> palette.warning
                    failed -> palette.error
                    f.enabled -> palette.accent
                    else -> palette.faint
                },
            )
        },
        trailing = { Switch(checked = f.enabled, onCheckedChange = { onEnabled(f, it) }) },
        onClick = { onOpen(f.id) },
    )
}

@Composable
private fun FlowTiles(
    model: FlowsModel,
    onOpen: (String) -> Unit,
    onTab: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Two tile columns below a 520dp width, four otherwise.
    val columns = if (windowSize().widthDp < 520) 2 else 4
    val tiles = remember(columns) {
        // The tile list is fixed. Only the ids matter, and each is mapped below to a label and a
        // count.
        listOf(TileSpec("engine"), TileSpec("active"), TileSpec("runs"), TileSpec("perm"))
    }
    // The permission tile counts every flow with a missing need, disabled ones too, so it can
    // exceed the number of rows FlowRow flags. The Runs tile counts flows that have a last run,
    // not individual runs.
    TileGrid(tiles, columns, modifier) { id, _, tileModifier -> Column(tileModifier) {
        when (id) {
            "engine" -> ListRow("Engine", subtitle = engineWord(model), onClick = { onOpen("takeover") })
            "active" -> ListRow("Flows", subtitle = "${model.flows.count { it.enabled }}", onClick = { onTab(0) })
            "runs" -> ListRow("Runs", subtitle = "${model.last.size}", onClick = { onTab(1) })
            else -> ListRow(
                "Permissions",
                subtitle = "${model.missing.values.count { it.isNotEmpty() }}",
                onClick = { onOpen("takeover") },
            )
        }
    } }
}

/**
 * Filtered view of the run history. The query text, status and mode filters and the page size are
 * saveable, and an empty status or mode string means no filter. The search reruns on IO whenever a
 * filter, the page size or the model changes. Hide all reaches the parent through Rt.logListeners,
 * and the parent's reload then produces a new model.
 */
@Composable
internal fun RunLog(
    model: FlowsModel,
    onChanged: () -> Unit,
) {
    val ctx = LocalContext.current
    var q by rememberSaveable { mutableStateOf("") }
    var status by rememberSaveable { mutableStateOf("") }
    var mode by rememberSaveable { mutableStateOf("") }
    var open by remember { mutableStateOf<RunRecord?>(null) }
    var confirmHide by rememberSaveable { mutableStateOf(false) }
    // Page size: the query asks for at most this many runs, and the limit grows by 40 with each
    // Show more.
    var more by rememberSaveable { mutableIntStateOf(40) }
    var rows by remember { mutableStateOf<List<RunRecord>>(emptyList()) }

    // Keying on model reruns the search after a parent reload whenever the new model does not
    // equal the old one.
    LaunchedEffect(q, status, mode, more, model) {
        rows = withContext(Dispatchers.IO) { Rt.db.runs(q, status.ifEmpty { null }?.let { RunStatus.valueOf(it) }, null, mode.ifEmpty { null }?.let { RunMode.valueOf(it) }, more) }
    }

    Column(
        Modifier.padding(horizontal = screenPad),
        verticalArrangement = Arrangement.spacedBy(itemGap),
    ) {
        SearchField(q, { q = it }, null, "Search the log", null, false)
        ChipRow {
            AppButton("All", { status = "" }, style = if (status.isEmpty()) ButtonStyle.Tonal else ButtonStyle.Ghost)
            RunStatus.values().forEach { s ->
                AppButton(
                    s.name.lowercase(), { status = s.name },
                    style = if (status == s.name) ButtonStyle.Tonal else ButtonStyle.Ghost,
                )
            }
        }
        ChipRow {
            AppButton("All", { mode = "" }, style = if (mode.isEmpty()) ButtonStyle.Tonal else ButtonStyle.Ghost)
            RunMode.values().forEach { m ->
                AppButton(
                    m.name.lowercase(), { mode = m.name },
                    style = if (mode == m.name) ButtonStyle.Tonal else ButtonStyle.Ghost,
                )
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(itemGap)) {
            AppButton(
                "Share",
                {
                    // The share text covers only the rows currently loaded, one block per run.
                    // Each block holds the stamp, flow, mode, status, trigger and duration in ms
                    // (finishedAt minus startedAt), then an error line if there is one and a line
                    // per step.
                    val text = rows.joinToString("\n\n") { r ->
                        val error = if (r.error.isNotBlank()) "\n  error: ${r.error}" else ""
                        val steps = r.steps.joinToString("") { s -> "\n  - ${s.label}: ${s.status} ${s.detail}" }
                        "${timeFmt.format(Date(r.startedAt))} | ${r.flowName} | ${r.mode} | ${r.status} | " +
                            "${r.trigger} | ${r.finishedAt - r.startedAt} ms" + error + steps
                    }
                    // The text is cut to its first 200,000 characters before it goes into the send
                    // intent.
                    ctx.startActivity(
                        Intent.createChooser(
                            Intent(Intent.ACTION_SEND).setType("text/plain")
                                .putExtra(Intent.EXTRA_TEXT, text.take(200000)),
                            "Share log",
                        ),
                    )
                },
                style = ButtonStyle.Tonal,
            )
            AppButton("Hide all", { confirmHide = true }, style = ButtonStyle.Ghost)
        }
    }
    // An empty result shows the empty state, including when the filters simply match nothing.
    if (rows.isEmpty()) {
        EmptyState(
            title = "Nothing in the log",
            message = "Runs, skips and blocks show here with dry-run or real marked.",
            icon = AIcons.list,
        )
    } else {
        Section(
            "Runs",
            Modifier.padding(top = screenPad),
            "Nothing is deleted: hidden entries stay in the backup.",
        ) {
            // take(more) caps the shown rows at the page size.
            val shown = rows.take(more)
            shown.forEach { r ->
                ListRow(
                    r.flowName,
                    subtitle = "${r.status.name.lowercase()} \u00b7 ${timeFmt.format(Date(r.startedAt))}",
                    onClick = { open = r },
                )
            }
            // Example: with more at 40 and 40 rows back, the button shows. A tap sets 80 and
            // reruns the query; if only 55 come back, 55 rows show and the button goes away.
            if (rows.size >= more) {
                AppButton("Show more", { more += 40 }, style = ButtonStyle.Ghost)
            }
        }
    }
    // Tapping a row opens the result sheet for that run until the sheet reports it is closed.
    open?.let { r -> RunResultSheet(r) { open = null } }
    if (confirmHide) {
        ConfirmDialog(
            "Hide the whole log?",
            { confirmHide = false },
            "Hide",
            {
                // After the runs are cleared, every registered log listener is called. That makes
                // FlowsScreen reload and, through the new model, makes this list re-query.
                Rt.db.clearRuns()
                confirmHide = false
                for (listener in Rt.logListeners) listener()
            },
            message = "The list starts empty again. Nothing is deleted: the entries stay in the backup file.",
            danger = false,
        )
    }
}

/**
 * Lists trashed flows, loaded on IO and reloaded through its own tick. Restore puts a flow back
 * through the database, reloads this list and calls onChanged, so the parent's model and the trash
 * count on the takeover screen refresh. The bar and list are emitted straight into the caller's
 * column.
 */
@Composable
private fun TrashScreen(
    onBack: () -> Unit,
    onChanged: () -> Unit,
) {
    var tick by remember { mutableIntStateOf(0) }
    var items by remember { mutableStateOf<List<FlowDb.Trashed>>(emptyList()) }
    LaunchedEffect(tick) {
        items = withContext(Dispatchers.IO) { Rt.db.trash() }
    }
    AppBar("Recently deleted", onBack = onBack, backLabel = "Back")
    LazyColumn(
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(vertical = screenPad),
    ) {
        if (items.isEmpty()) {
            item("empty") {
                EmptyState(title = "Nothing deleted", message = "Deleted flows show here.", icon = AIcons.flow)
            }
        } else {
            item("group") {
                Column {
                    items.forEach { t ->
                        ListRow(
                            t.flow?.name ?: t.id,
                            trailing = {
                                AppButton(
                                    "Restore",
                                    {
                                        // Order: restore, then reload this list, then the parent.
                                        // The restored flow leaves this list and appears on the
                                        // board.
                                        Rt.db.restore(t)
                                        tick++
                                        onChanged()
                                    },
                                    style = ButtonStyle.Tonal,
                                )
                            },
                        )
                    }
                }
            }
        }
    }
}

/** Bumps a screen's reload counter. */
internal fun reload(tick: androidx.compose.runtime.MutableIntState) {
    tick.intValue++
}

/** A need's name and reason, as the flow permissions list words them (same order as [Need]). */
internal val Need.title: String get() = `fun`.harshit.keelassistant.flow.ui.PERMS[ordinal].title
internal val Need.why: String get() = `fun`.harshit.keelassistant.flow.ui.PERMS[ordinal].why
