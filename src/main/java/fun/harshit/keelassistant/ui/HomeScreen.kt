/*
 * Builds the home screen as a grid of summary tiles: proposals, reminders, connectors, the
 * briefing, server services, apps, sync backlog, automatic actions, activity, automations, flows
 * and a list of pages. HomeScreen gathers the loads from rememberHomeData, adds the outbox count,
 * connectivity, cached server services and a flows glance read on the IO dispatcher, and packs
 * them into a HomeModel for HomeBoard. HomeBoard builds TileSpecs with spans and urgency flags and
 * passes them to TileLayout.order. TileGrid then calls back with each key, and the matching tile
 * composable draws it. Each tile builds a one-line summary label and a visible face, and flip
 * tiles also get a back face. The refresh counter is passed to every load and keys the server and
 * flows reads, while the Speaker is created once and released when the screen leaves composition.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import app.ui.AppShapes
import app.ui.AppTheme
import app.ui.Sizes
import app.ui.Spacing
import app.ui.SyncBanner
import app.ui.TintedIcon
import app.ui.pressable
import `fun`.harshit.keelassistant.data.ActivityItem
import `fun`.harshit.keelassistant.data.AppLogic
import `fun`.harshit.keelassistant.data.AppRow
import `fun`.harshit.keelassistant.data.AppsRepo
import `fun`.harshit.keelassistant.data.AssistantApi
import `fun`.harshit.keelassistant.data.AssistantSettings
import `fun`.harshit.keelassistant.data.Backlog
import `fun`.harshit.keelassistant.data.Connector
import `fun`.harshit.keelassistant.data.ConnectorLogic
import `fun`.harshit.keelassistant.data.Health
import `fun`.harshit.keelassistant.data.Load
import `fun`.harshit.keelassistant.data.ManageCache
import `fun`.harshit.keelassistant.data.ManageLogic
import `fun`.harshit.keelassistant.data.Proposal
import `fun`.harshit.keelassistant.data.Run
import `fun`.harshit.keelassistant.data.Schedule
import `fun`.harshit.keelassistant.data.ScheduleJson
import `fun`.harshit.keelassistant.data.Spark
import `fun`.harshit.keelassistant.data.Svc
import `fun`.harshit.keelassistant.data.TileLayout
import `fun`.harshit.keelassistant.data.TileSpec
import `fun`.harshit.keelassistant.data.TimeFmt
import `fun`.harshit.keelassistant.data.Writes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import network.Connectivity

@Composable
private fun ActivityTile(
    columns: Int,
    runs: List<Run>,
    events: List<ActivityItem>,
    modifier: Modifier,
    onOpen: (String) -> Unit,
) {
    // Read on every recomposition, so the day buckets and the 24-hour failure window move with the
    // clock.
    val now = System.currentTimeMillis()
    // Run start times and activity times are merged into one list of timestamps, and entries with
    // a null time are dropped.
    val times = runs.mapNotNull { it.startedMs } + events.mapNotNull { it.atMs }
    // Seven daily buckets ending at now, and the last bucket is taken as today just below.
    val perDay = Spark.perDay(times, 7, now) { Spark.dayOf(it) }
    // An empty bucket list gives 0 rather than failing.
    val today = perDay.lastOrNull() ?: 0
    // Counts failed runs that started within a rolling 24 hours (24*60*60*1000 = 86,400,000 ms). A
    // run with no start time is treated as 0, so it never counts.
    val failed = runs.count { it.failed && (it.startedMs ?: 0L) > now - 24 * 60 * 60 * 1000L }
    // For example, today = 5 and failed = 2 gives "Activity: 5 events today, 2 failed runs". With
    // failed = 0 the suffix is empty.
    val summary = "Activity: $today events today" + if (failed > 0) ", $failed failed runs" else ""
    FlipTile(
        index = columns,
        key = "activity",
        label = summary,
        onOpen = { onOpen("activity") },
        modifier = modifier,
        onOpenLabel = "Open activity",
        back = {
            Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.SpaceBetween) {
                // The back icon turns to the warn colour only when at least one run failed.
                TileHead(AIcons.list, if (failed > 0) AppTheme.colors.warn else AppTheme.colors.muted)
                BigNumber(failed.toString(), if (failed == 1) "failed run today" else "failed runs today")
            }
        },
        front = {
            Row(
                Modifier.fillMaxSize(),
                horizontalArrangement = Arrangement.spacedBy(Spacing.md),
                verticalAlignment = Alignment.Bottom,
            ) {
                // Weight 1f on both children splits the row evenly between the number column and
                // the sparkline.
                Column(Modifier.weight(1f).fillMaxHeight(), verticalArrangement = Arrangement.SpaceBetween) {
                    TileHead(AIcons.pulse)
                    BigNumber(
                        today.toString(),
                        "events today" + if (failed > 0) " · $failed failed" else "",
                        color = AppTheme.colors.primary,
                    )
                }
                // The bars come from perDay run through Spark.normalised, so they match the same
                // seven buckets that give today's count.
                Sparkbars(
                    Spark.normalised(perDay),
                    Modifier.weight(1f).height(Sizes.spark).padding(bottom = Spacing.xs),
                )
            }
        },
    )
}

@Composable
private fun AppsTile(columns: Int, apps: List<AppRow>, modifier: Modifier, onOpen: (String) -> Unit) {
    val installed = AppLogic.installedCount(apps)
    val updates = AppLogic.updates(apps)
    val context = LocalContext.current
    // An empty app list shows just "Apps" instead of "0 installed, 0 updates".
    val summary = if (apps.isEmpty()) "Apps" else "Apps: $installed installed, $updates updates"
    Tile(columns, "apps", summary, modifier, onClick = { onOpen("apps") }, onClickLabel = "Open apps") {
        Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.SpaceBetween) {
            TileHead(AIcons.apps, if (updates > 0) AppTheme.colors.accent else AppTheme.colors.muted)
            // Pending updates take over the face when there are any. For example, 3 updates shows
            // "3 updates to install", and 0 updates with 12 installed shows "12 apps installed".
            if (updates > 0) {
                BigNumber(updates.toString(), if (updates == 1) "update to install" else "updates to install")
            } else {
                BigNumber(installed.toString(), if (installed == 1) "app installed" else "apps installed")
            }
        }
    }
}

@Composable
private fun AutoTile(columns: Int, settings: AssistantSettings?, modifier: Modifier, onOpen: (String) -> Unit) {
    // Counts as paused only when settings have loaded and say so. Null settings are treated as not
    // paused.
    val paused = settings?.paused == true
    // Null settings or a null types list both give 0 enabled kinds.
    val enabled = settings?.types?.count { it.enabled } ?: 0
    // The null check comes first, so settings that have not loaded never read as paused or on.
    val summary = when {
        settings == null -> "Automatic actions"
        paused -> "Automatic actions paused"
        else -> "Automatic actions on, $enabled kinds"
    }
    Tile(columns, "auto", summary, modifier, onClick = { onOpen("settings") }, onClickLabel = "Open settings") {
        Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.SpaceBetween) {
            // Tint is warn when paused, muted while settings are unknown, and good otherwise.
            TileHead(AIcons.shield, if (paused) AppTheme.colors.warn else if (settings == null) AppTheme.colors.muted else AppTheme.colors.good)
            // Shows "-" until settings load. The caption uses the singular only for exactly 1, for
            // example "1 kind allowed" against "4 kinds allowed".
            BigNumber(
                if (settings == null) "-" else if (paused) "Paused" else "On",
                if (settings == null) "automatic actions" else if (paused) "tap to resume" else if (enabled == 1) "1 kind allowed" else "$enabled kinds allowed",
                color = if (paused) AppTheme.colors.warn else AppTheme.colors.primary,
            )
        }
    }
}

@Composable
private fun AutomationsTile(columns: Int, brief: HomeBrief?, modifier: Modifier, onOpen: (String) -> Unit) {
    // Counts enabled routines among all routines, not just the chosen briefing routine. A null
    // brief gives 0.
    val enabled = brief?.routines?.count { it.enabled } ?: 0
    val summary = "Automations: $enabled routines"
    Tile(columns, "automations", summary, modifier, onClick = { onOpen("routines") }, onClickLabel = "Open automations") {
        Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.SpaceBetween) {
            TileHead(AIcons.flow)
            // The number shows "-" while brief is null, but the caption still picks its plural
            // from the 0 count.
            BigNumber(if (brief == null) "-" else enabled.toString(), if (enabled == 1) "routine on" else "routines on")
        }
    }
}

@Composable
private fun BacklogTile(columns: Int, total: Int, stale: List<String>, modifier: Modifier, onOpen: (String) -> Unit) {
    // Only the queued total and the stale list are fed in, and the first argument is always an
    // empty map here. Total, stale and health are then read off the aggregate.
    val backlog = Backlog.aggregate(emptyMap(), total, stale)
    // For example, 4 queued items and 2 stale sources give "Sync backlog: 4 queued, 2 sources
    // stale".
    val summary = "Sync backlog: ${backlog.total} queued, ${backlog.stale.size} sources stale"
    FlipTile(
        index = columns,
        key = "backlog",
        label = summary,
        onOpen = { onOpen("apps") },
        modifier = modifier,
        onOpenLabel = "Open apps",
        back = {
            Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(Spacing.xs)) {
                Text("Stale sources", color = AppTheme.colors.secondary, style = AppTheme.type.heading)
                // At most three stale sources are listed on the back, each cut to one line.
                backlog.stale.take(3).forEach { source ->
                    Text(source.toString(), overflow = TextOverflow.Ellipsis, maxLines = 1, style = AppTheme.type.body)
                }
            }
        },
        front = {
            Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.SpaceBetween) {
                // The icon stays muted while health is Ok and otherwise takes the colour for the
                // backlog health.
                TileHead(AIcons.refresh, if (backlog.health == Health.Ok) AppTheme.colors.muted else healthColor(backlog.health))
                BigNumber(backlog.total.toString(), if (backlog.stale.isEmpty()) "queued to sync" else "queued · ${backlog.stale.size} stale")
            }
        },
    )
}

@Composable
private fun BriefingTile(columns: Int, brief: HomeBrief?, speaker: Speaker, modifier: Modifier, onOpen: (String) -> Unit) {
    // Routine and briefing are both null until the routines load finishes, and briefing is also
    // null when its fetch failed.
    val routine = brief?.routine
    val text = brief?.briefing
    // Ready only when a briefing loaded and is flagged ready.
    val ready = text?.ready == true
    // An empty script is used when there is no briefing, and the back face then shows its
    // placeholder.
    val script = text?.script ?: ""
    // Order matters: a missing routine wins, then ready, then generating. While ready, the caption
    // follows speaker.speaking, so it flips between "tap to stop" and "tap to listen".
    val caption = when {
        routine == null -> "no briefing set up"
        ready -> if (speaker.speaking) "tap to stop" else "tap to listen"
        text?.generating == true -> "being written"
        else -> "not ready yet"
    }
    val summary = "Today's briefing: $caption"
    FlipTile(
        index = columns,
        key = "briefing",
        label = summary,
        onOpen = { if (ready) speaker.toggle(script) else onOpen("routines") },
        modifier = modifier,
        onOpenLabel = if (ready) "Play briefing" else "Open routines",
        back = {
            Text(script.ifBlank { "No briefing yet." }, overflow = TextOverflow.Ellipsis, style = AppTheme.type.caption)
        },
        front = {
            Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.SpaceBetween) {
                TileHead(AIcons.speaker, if (ready) AppTheme.colors.accent else AppTheme.colors.muted)
                Row(horizontalArrangement = Arrangement.spacedBy(Spacing.sm), verticalAlignment = Alignment.CenterVertically) {
                    // The play or pause glyph follows speaker.speaking, and its tint is primary
                    // only when the briefing is ready.
                    TintedIcon(
                        if (speaker.speaking) AIcons.pause else AIcons.play,
                        null,
                        tint = if (ready) AppTheme.colors.primary else AppTheme.colors.muted,
                        size = Sizes.play,
                    )
                    Column {
                        Text("Briefing", maxLines = 1, style = AppTheme.type.title)
                        Text(
                            caption,
                            color = AppTheme.colors.secondary,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                            style = AppTheme.type.caption,
                        )
                    }
                }
            }
        },
    )
}

@Composable
internal fun ConnectorIcon(connector: Connector, modifier: Modifier, onClick: () -> Unit) {
    // Health drives both the status dot and the spoken description.
    val health = connector.health
    // The press label says "Fix" for connectors needing action and "Open" otherwise, which matches
    // where ConnectorsTile sends the click.
    Column(
        modifier
            .pressable(
                onClick,
                shape = AppShapes.icon,
                label = (if (connector.needsAction) "Fix " else "Open ") + connector.name,
                pressedScale = 0.97f,
            )
            .semantics(mergeDescendants = true) {
                // Descendants are merged so a screen reader reads one node: the connector name, a
                // comma and healthWord(health).
                contentDescription = connector.name + ", " + healthWord(health)
            },
        verticalArrangement = Arrangement.spacedBy(Spacing.xs),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(Modifier.size(Sizes.iconBox)) {
            Box(Modifier.fillMaxSize().tileSurface(1), contentAlignment = Alignment.Center) {
                // The glyph comes from connectorIcon(id) and is muted only when health is Unknown.
                TintedIcon(
                    connectorIcon(connector.id),
                    null,
                    tint = if (health == Health.Unknown) AppTheme.colors.muted else AppTheme.colors.primary,
                )
            }
            // The dot sits in the top-end corner over the icon box, inset by the small spacing.
            StatusDot(health, Modifier.align(Alignment.TopEnd).padding(Spacing.xs))
        }
        // A leading "Google " is stripped so labels fit, for example "Google Calendar" becomes
        // "Calendar". Names without the prefix are unchanged.
        Text(
            connector.name.removePrefix("Google "),
            color = AppTheme.colors.secondary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = AppTheme.type.meta,
        )
    }
}

@Composable
private fun ConnectorsTile(columns: Int, list: List<Connector>, missing: Boolean, modifier: Modifier, onOpen: (String) -> Unit, onFocusConnector: (Connector) -> Unit) {
    val summary = ConnectorLogic.summary(list)
    // The click handler is null, so the tile as a whole does not open anything. Each connector
    // icon handles its own click.
    Tile(columns, "connectors", "Connectors: ${summary.ok} of ${summary.total} connected", modifier, null) {
        // When the connectors load is Missing or empty, the tile falls back to an ok/total count,
        // for example "0/0".
        if (missing || list.isEmpty()) {
            Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.SpaceBetween) {
                TileHead(AIcons.link, AppTheme.colors.muted)
                BigNumber("${summary.ok}/${summary.total}", "connected")
            }
        } else {
            // Every connector gets weight 1f, so icons share the width equally and shrink as more
            // connectors are added.
            Row(Modifier.fillMaxSize(), horizontalArrangement = Arrangement.spacedBy(Spacing.sm)) {
                list.forEach { connector ->
                    ConnectorIcon(connector, Modifier.weight(1f)) {
                        // Connectors needing action open the connectors page, and the rest are
                        // handed to onFocusConnector.
                        if (connector.needsAction) onOpen("connectors") else onFocusConnector(connector)
                    }
                }
            }
        }
    }
}

@Composable
private fun FlowsTile(columns: Int, flows: FlowsGlance?, modifier: Modifier, onOpen: (String) -> Unit) {
    // The code treats engine 0 as not set up and engine 2 as paused, as its labels show. Any other
    // engine value falls to the running branch.
    val summary = when {
        flows == null -> "Flows"
        flows.engine == 0 -> "Flows: not running here yet, tap to set up"
        flows.engine == 2 -> "Flows paused, ${flows.on} of ${flows.total} on"
        else -> {
            // For example, on = 3, total = 5, failed24 = 2 and needing = 1 give "Flows: 3 of 5 on,
            // 2 failed runs today, 1 need a permission".
            val failed = if (flows.failed24 > 0) ", ${flows.failed24} failed runs today" else ""
            val permission = if (flows.needing > 0) ", ${flows.needing} need a permission" else ""
            "Flows: ${flows.on} of ${flows.total} on$failed$permission"
        }
    }
    Tile(columns, "flows", summary, modifier, onClick = { onOpen("flows") }, onClickLabel = "Open flows") {
        Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.SpaceBetween) {
            // Tint is muted when there is no glance or the engine is 0. It is accent only when
            // running with no failures and nothing needing permission, and warn otherwise,
            // including when paused.
            TileHead(
                AIcons.bolt,
                if (flows == null || flows.engine == 0) AppTheme.colors.muted
                else if (flows.engine != 2 && flows.failed24 <= 0 && flows.needing <= 0) AppTheme.colors.accent
                else AppTheme.colors.warn,
            )
            when {
                flows == null -> BigNumber("-", "flows")
                flows.engine == 0 -> BigNumber("Off", "flows: tap to set up")
                flows.engine == 2 -> BigNumber("Paused", "${flows.on} of ${flows.total} flows on", color = AppTheme.colors.warn)
                else -> {
                    // Failures take precedence over missing permissions in the caption, though the
                    // summary label lists both. With neither, the caption picks "flow on" or
                    // "flows on" from the on count.
                    val failMsg = if (flows.failed24 > 0) "flows on · ${flows.failed24} failed today" else if (flows.needing > 0) "flows on · ${flows.needing} need permission" else if (flows.on == 1) "flow on" else "flows on"
                    BigNumber(flows.on.toString(), failMsg)
                }
            }
        }
    }
}

// Worst service health wins; no server snapshot means the health is unknown.
private fun healthOf(server: Pair<List<Svc>, Long>?): Health = when {
    server == null -> Health.Unknown
    server.first.any { it.health == Health.Bad } -> Health.Bad
    // An empty service list has no Bad or Warn entry and so falls through to Ok.
    server.first.any { it.health == Health.Warn } -> Health.Warn
    else -> Health.Ok
}

// HomeBoard binds tile data and order to the adaptive tile grid.
@Composable
internal fun HomeBoard(
    model: HomeModel,
    speaker: Speaker,
    columns: Int,
    onOpen: (String) -> Unit,
    onFocusConnector: (Connector) -> Unit,
    modifier: Modifier = Modifier,
) {
    // These proposals were already made unique by id in HomeScreen.
    val approvals = model.proposals
    // The connectors needing action feed both the connectors urgency flag and the badge on the
    // pages tile.
    val needing = ConnectorLogic.needingAction(model.conns)
    // Only Bad services count as alerts, and a null server snapshot gives 0.
    val serverAlerts = model.server?.first?.count { it.health == Health.Bad } ?: 0
    // The declared order and the urgency flags are handed to TileLayout.order, which decides the
    // final arrangement.
    val specs = TileLayout.order(
        buildList {
            add(TileSpec("proposals", urgent = approvals.isNotEmpty()))
            add(TileSpec("reminder"))
            // The waiting tile exists only on grids of four or more columns, so narrower layouts
            // never render WaitingTile.
            if (columns >= 4) {
                add(TileSpec("waiting", 2, 2))
            }
            add(TileSpec("connectors", 2, urgent = needing.isNotEmpty()))
            add(TileSpec("briefing"))
            add(TileSpec("server", urgent = serverAlerts > 0))
            add(TileSpec("apps", 2))
            add(TileSpec("backlog"))
            add(TileSpec("auto"))
            add(TileSpec("activity", 2))
            add(TileSpec("automations"))
            // && binds tighter than ||, so the tile is urgent on any failed run, or when engine is
            // 1 and something needs permission. For example, engine 2 with needing 3 and failed24
            // 0 is not urgent.
            add(TileSpec("flows", urgent = model.flows != null && (model.flows.failed24 > 0 || model.flows.engine == 1 && model.flows.needing > 0)))
            // The pages tile gets 4 and 1 on grids of four or more columns, and 2 and 2 otherwise.
            add(TileSpec("pages", if (columns >= 4) 4 else 2, if (columns >= 4) 1 else 2))
        },
    )
    Column(
        modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = Spacing.md)
            .padding(bottom = Spacing.lg),
        verticalArrangement = Arrangement.spacedBy(Spacing.sm),
    ) {
        // The banner shows only when offline or when the outbox still holds queued writes.
        if (!model.online || model.queued > 0) SyncBanner(model.queued, model.online)
        // Each tile receives the grid's span through its columns parameter. The else branch
        // catches "pages" and also any key not listed above.
        TileGrid(specs, columns) { key, span, tileModifier ->
            when (key) {
                "activity" -> ActivityTile(span, model.runs, model.activity, tileModifier, onOpen)
                "server" -> ServerTile(span, model.server, tileModifier, onOpen)
                "connectors" -> ConnectorsTile(span, model.conns, model.connsMissing, tileModifier, onOpen, onFocusConnector)
                "proposals" -> ProposalsTile(span, approvals, tileModifier, onOpen)
                "reminder" -> ReminderTile(span, model.sched, tileModifier, onOpen)
                "backlog" -> BacklogTile(span, model.queued, model.stale, tileModifier, onOpen)
                "apps" -> AppsTile(span, model.apps, tileModifier, onOpen)
                "auto" -> AutoTile(span, model.settings, tileModifier, onOpen)
                "flows" -> FlowsTile(span, model.flows, tileModifier, onOpen)
                "briefing" -> BriefingTile(span, model.brief, speaker, tileModifier, onOpen)
                "waiting" -> WaitingTile(span, approvals, model.sched, tileModifier, onOpen)
                "automations" -> AutomationsTile(span, model.brief, tileModifier, onOpen)
                else -> PagesTile(span, approvals.size, needing.size, tileModifier, onOpen)
            }
        }
    }
}

@Composable
fun HomeScreen(refresh: Int, columns: Int, onOpen: (String) -> Unit, onFocusConnector: (Connector) -> Unit, modifier: Modifier = Modifier) {
    // All loads take the refresh counter, so bumping it triggers a reload.
    val data = rememberHomeData(refresh)
    val context = LocalContext.current
    // remember has no keys, so one Speaker lives for as long as HomeScreen stays composed, across
    // refreshes.
    val speaker = remember { Speaker(context) }
    // The effect is keyed on Unit, so release runs once, when the screen leaves composition.
    DisposableEffect(Unit) {
        onDispose(speaker::release)
    }
    // Recomposes whenever the outbox's pending count changes, which feeds the banner and the
    // backlog tile.
    val queued by Writes.outbox.getPendingFlow().collectAsState()
    val online by Connectivity.online.collectAsState()
    // The cached services are read on the composition thread and re-read only when refresh
    // changes.
    val server = remember(refresh) { ManageCache.services() }
    // The flows glance is read off the main thread and reloaded with each refresh.
    val flows by produceState<FlowsGlance?>(null, refresh) {
        // Value starts as null until the read returns, and FlowsTile shows "-" meanwhile.
        value = withContext(Dispatchers.IO) {
            loadFlowsGlance(context)
        }
    }
    // distinctBy keeps the first proposal for each id, so duplicates from the load never inflate
    // the counts.
    val proposals = data.proposals.data.orEmpty().distinctBy { it.id }
    val schedule = data.sched.data
    val brief = data.brief.data
    val connectors = data.conns.data.orEmpty()
    // A Missing connectors load makes ConnectorsTile fall back to its count face.
    val missing = data.conns.value is Load.Missing
    val home = HomeModel(
        proposals = proposals,
        sched = schedule,
        brief = brief,
        conns = connectors,
        connsMissing = missing,
        apps = data.apps.data.orEmpty(),
        settings = data.settings.data,
        runs = data.runs.data.orEmpty(),
        activity = data.activity.data.orEmpty(),
        stale = data.stale.data.orEmpty(),
        server = server,
        queued = queued,
        online = online,
        flows = flows,
    )
    HomeBoard(home, speaker, columns, onOpen, onFocusConnector, modifier)
}

@Composable
private fun PagesTile(columns: Int, inbox: Int, all: Int, modifier: Modifier, onOpen: (String) -> Unit) {
    // Each row pairs a route, icon and label with a badge. Only Inbox (the proposal count) and
    // Connect (connectors needing action) ever get a non-zero badge.
    val rows = listOf(
        Triple("inbox", AIcons.tray, "Inbox") to inbox,
        Triple("routines", AIcons.flow, "Routines") to 0,
        Triple("flows", AIcons.bolt, "Flows") to 0,
        Triple("runs", AIcons.pulse, "Runs") to 0,
        Triple("activity", AIcons.list, "Activity") to 0,
        Triple("reminders", AIcons.bell, "Reminders") to 0,
        Triple("connectors", AIcons.link, "Connect") to all,
        Triple("apps", AIcons.apps, "Apps") to 0,
        Triple("server", AIcons.server, "Server") to 0,
        Triple("settings", AIcons.gear, "Settings") to 0,
    )
    // The click handler is null because each row below navigates on its own.
    Tile(columns, "pages", "All pages", modifier, null) {
        BoxWithConstraints(Modifier.fillMaxSize()) {
            Column(verticalArrangement = Arrangement.spacedBy(Spacing.xs)) {
                rows.forEach { (page, badge) ->
                    val (route, icon, label) = page
                    // Tapping anywhere on a row opens that row's route.
                    Row(
                        Modifier.fillMaxWidth().clickable { onOpen(route) },
                        horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        TintedIcon(icon, null, tint = AppTheme.colors.accent, size = Sizes.icon)
                        Text(label, Modifier.weight(1f), maxLines = 1, style = AppTheme.type.body)
                        // The badge is drawn only when positive, so the zero-badged pages show
                        // just icon and label.
                        if (badge > 0) {
                            Text(badge.toString(), color = AppTheme.colors.warn, style = AppTheme.type.meta)
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun ProposalsTile(columns: Int, list: List<Proposal>, modifier: Modifier, onOpen: (String) -> Unit) {
    val count = list.size
    // Zero proposals gives "Proposals: nothing waiting", and otherwise the summary gives the
    // count.
    val summary = if (count == 0) "Proposals: nothing waiting" else "Proposals: $count waiting for you"
    FlipTile(
        index = columns,
        key = "proposals",
        label = summary,
        onOpen = { onOpen("inbox") },
        modifier = modifier,
        onOpenLabel = "Open inbox",
        back = {
            Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(Spacing.xs)) {
                // The back lists at most three proposal titles, one line each.
                list.take(3).forEach { proposal ->
                    Text(proposal.title, overflow = TextOverflow.Ellipsis, maxLines = 1, style = AppTheme.type.body)
                }
            }
        },
        front = {
            Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.SpaceBetween) {
                // The icon is accent only when something is waiting.
                TileHead(AIcons.tray, if (count > 0) AppTheme.colors.accent else AppTheme.colors.muted)
                BigNumber(count.toString(), if (count == 1) "proposal waiting" else "proposals waiting")
            }
        },
    )
}

@Composable
private fun ReminderTile(columns: Int, schedule: Schedule?, modifier: Modifier, onOpen: (String) -> Unit) {
    val now = System.currentTimeMillis()
    // Upcoming is null when the schedule has not loaded. Its first entry is the next reminder and
    // its first three go on the back.
    val upcoming = schedule?.let { ScheduleJson.upcoming(it.reminders) }
    val next = upcoming?.firstOrNull()
    val later = upcoming.orEmpty().take(3)
    // For example, the summary reads "Next reminder " followed by TimeFmt.ago(next.fireAtMs, now),
    // a colon and the title.
    val summary = if (next == null) "Reminders: nothing coming up" else "Next reminder " + TimeFmt.ago(next.fireAtMs, now) + ": ${next.title}"
    FlipTile(
        index = columns,
        key = "reminder",
        label = summary,
        onOpen = { onOpen("reminders") },
        modifier = modifier,
        onOpenLabel = "Open reminders",
        back = {
            Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(Spacing.xs)) {
                later.forEach { reminder ->
                    Text(reminder.title, overflow = TextOverflow.Ellipsis, maxLines = 1, style = AppTheme.type.body)
                    Text(TimeFmt.ago(reminder.fireAtMs, now), color = AppTheme.colors.secondary, style = AppTheme.type.meta)
                }
            }
        },
        front = {
            Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.SpaceBetween) {
                // The icon turns warn once the next reminder is overdue at now.
                TileHead(AIcons.bell, if (next?.overdue(now) == true) AppTheme.colors.warn else AppTheme.colors.accent)
                if (next == null) {
                    BigNumber("None", "reminders coming up")
                } else {
                    val rel = TimeFmt.ago(next.fireAtMs, now)
                    // A blank relative time falls back to "Soon", and the number turns warn when
                    // overdue.
                    BigNumber(rel.ifBlank { "Soon" }, next.title, color = if (next.overdue(now)) AppTheme.colors.warn else AppTheme.colors.primary)
                }
            }
        },
    )
}

@Composable
private fun ServerTile(columns: Int, server: Pair<List<Svc>, Long>?, modifier: Modifier, onOpen: (String) -> Unit) {
    // ManageLogic.upCount gives the up and total pair, and with no server snapshot both are 0.
    val (up, total) = server?.first?.let { ManageLogic.upCount(it) } ?: (0 to 0)
    val health = healthOf(server)
    // The back face counts only Bad services as down, while Warn services show only through the
    // front colour.
    val warnings = server?.first?.filter { it.health == Health.Bad } ?: emptyList()
    // A null snapshot reads as not set up, rather than as 0 of 0 services up.
    val summary = if (server == null) "Server: not set up" else "Server: $up of $total services up"
    FlipTile(
        index = columns,
        key = "server",
        label = summary,
        onOpen = { onOpen("server") },
        modifier = modifier,
        onOpenLabel = "Open server manager",
        back = {
            Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.SpaceBetween) {
                TileHead(AIcons.server, if (warnings.isEmpty()) AppTheme.colors.muted else healthColor(Health.Bad))
                BigNumber(warnings.size.toString(), if (warnings.size == 1) "service down" else "services down")
            }
        },
        front = {
            Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.SpaceBetween) {
                TileHead(AIcons.server, if (server == null) AppTheme.colors.muted else healthColor(health))
                if (server == null) {
                    BigNumber("Set up", "server manager")
                } else {
                    BigNumber(
                        "$up/$total",
                        "services up" + if (server.second > 0L) " · " + TimeFmt.ago(server.second) else "",
                        color = if (health == Health.Ok) AppTheme.colors.primary else healthColor(health),
                    )
                }
            }
        },
    )
}

@Composable
internal fun TileHead(icon: ImageVector, tint: Color = AppTheme.colors.accent) {
    TintedIcon(icon, null, tint = tint, size = Sizes.icon)
}

@Composable
private fun WaitingTile(columns: Int, proposals: List<Proposal>, sched: Schedule?, modifier: Modifier, onOpen: (String) -> Unit) {
    val now = System.currentTimeMillis()
    val upcoming = sched?.let { ScheduleJson.upcoming(it.reminders) }
    // Only the first two upcoming reminders are kept, so the summary never reports more than 2.
    // For example, five upcoming reminders still read "2 reminders coming".
    val later = upcoming.orEmpty().take(2)
    val summary = "Waiting for you: ${proposals.size} proposals, ${later.size} reminders coming"
    Tile(columns, "waiting", summary, modifier, onClick = { onOpen("inbox") }, onClickLabel = "Open inbox") {
        Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(Spacing.xs)) {
            Text("Waiting for you", color = AppTheme.colors.secondary, style = AppTheme.type.heading)
            if (proposals.isEmpty()) {
                Text("Nothing is waiting for your answer.", color = AppTheme.colors.secondary, style = AppTheme.colors.emptyState.style)
            }
            // At most four proposals are listed. The empty-state text above shows only when there
            // are none.
            proposals.take(4).forEach { proposal ->
                Row(horizontalArrangement = Arrangement.spacedBy(Spacing.sm), verticalAlignment = Alignment.CenterVertically) {
                    TintedIcon(AIcons.tray, null, tint = AppTheme.colors.accent, size = Sizes.icon)
                    Text(proposal.title, Modifier.weight(1f), overflow = TextOverflow.Ellipsis, maxLines = 1, style = AppTheme.type.body)
                    // The confidence text is drawn only when it is not blank.
                    if (proposal.confidenceText.isNotBlank()) {
                        Text(proposal.confidenceText, color = AppTheme.colors.secondary, style = AppTheme.type.meta)
                    }
                }
            }
            // A weighted spacer pushes the "Coming up" section to the bottom of the tile.
            Spacer(Modifier.weight(1f))
            Text("Coming up", color = AppTheme.colors.secondary, style = AppTheme.type.heading)
            if (later.isEmpty()) {
                Text("No reminders.", color = AppTheme.colors.secondary, style = AppTheme.colors.emptyState.style)
            }
            later.forEach { reminder ->
                Row(horizontalArrangement = Arrangement.spacedBy(Spacing.sm), verticalAlignment = Alignment.CenterVertically) {
                    // The bell turns warn for each reminder already overdue at now.
                    TintedIcon(AIcons.bell, null, tint = if (reminder.overdue(now)) AppTheme.colors.warn else AppTheme.colors.accent, size = Sizes.icon)
                    Text(reminder.title, Modifier.weight(1f), overflow = TextOverflow.Ellipsis, maxLines = 1, style = AppTheme.type.body)
                    Text(TimeFmt.ago(reminder.fireAtMs, now), color = AppTheme.colors.secondary, style = AppTheme.type.meta)
                }
            }
        }
    }
}

/**
 * Unknown ids fall back to the link icon, and two ids share the chat icon.
 */
fun connectorIcon(id: String): ImageVector = when (id) {
    "spotify" -> AIcons.music
    "gmessages" -> AIcons.chat
    "google" -> AIcons.mail
    "instagram" -> AIcons.camera
    "whatsapp" -> AIcons.chat
    else -> AIcons.link
}

@Composable
fun rememberHomeData(refresh: Int): HomeData {
    // Each load shows what is cached on disk first, then what the server answers.
    val proposals = rememberLoad("proposals", true, refresh) { AssistantApi.proposals("pending") }
    // Same pattern as proposals: a label, a flag, the refresh key and a fetch block.
    val sched = rememberLoad("reminders", true, refresh) { AssistantApi.reminders() }
    val brief = rememberLoad("routines", true, refresh) {
        val routines = AssistantApi.routines()
        // Prefer the briefing-like routine, but fall back to the first enabled routine.
        val routine = routines.firstOrNull { it.enabled && it.speak }
            ?: routines.firstOrNull { it.enabled }
        val briefing = routine?.let {
            // A failed briefing fetch becomes null instead of failing the whole load, so the
            // chosen routine still shows as "not ready yet".
            runCatching { AssistantApi.briefing(it.id) }.getOrNull()
        }
        HomeBrief(routines, routine, briefing)
    }
    val conns = rememberLoad("connectors", true, refresh) { AssistantApi.connectors() }
    val apps = rememberLoad("apps", true, refresh) { AppsRepo.rows() }
    val settings = rememberLoad("assistant settings", true, refresh) { AssistantApi.settings() }
    // Passing null here applies no filter argument to the runs fetch.
    val runs = rememberLoad("the run log", true, refresh) { AssistantApi.runs(null) }
    val activity = rememberLoad("activity", true, refresh) { AssistantApi.activity() }
    val stale = rememberLoad("sync status", true, refresh) { AssistantApi.staleSources() }
    // Arguments are positional, so their order must match HomeData's constructor.
    return HomeData(proposals, sched, brief, conns, apps, settings, runs, activity, stale)
}
