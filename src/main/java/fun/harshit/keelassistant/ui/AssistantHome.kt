/*
 * Builds the assistant's main screen. It waits until a sign-in token is resolved, then shows one
 * of four bottom-bar tabs, and the last tab holds a small string-routed page navigator.
 * AssistantHome owns all navigation state (tab, route, focus and a refresh counter) and passes
 * callbacks down: HomePane opens routes and records a focused tile id, while PagePane maps the
 * route to a screen and pageTitle maps it to a title. Every Refresh button bumps the shared
 * counter, which each screen takes as an input.
 */
package `fun`.harshit.keelassistant.ui

import app.ui.BottomBar
import app.ui.EmptyState
import app.ui.LoadingState
import app.ui.NavIcons
import app.ui.NavItem
import app.ui.PageHeader
import app.ui.ToolbarButton
import app.ui.TwoPane
import app.ui.currentWindowSize
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import `fun`.harshit.keelassistant.AssistantEnv
import `fun`.harshit.keelassistant.data.TileLayout
import `fun`.harshit.keelassistant.today.AutopilotTab
import `fun`.harshit.keelassistant.today.TodayNav
import `fun`.harshit.keelassistant.today.TodayTab
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Tab indices follow the BottomBar list order: 0 Today, 1 Autopilot, 2 Inbox, 3 More.
 */
private const val TAB_MORE = 3

@Composable
fun AssistantHome() {
    // Both flags start true when a token is already held, so a signed-in start skips the loading
    // state.
    var checked by remember { mutableStateOf(AssistantEnv.token != null) }
    var signedIn by remember { mutableStateOf(AssistantEnv.token != null) }
    var retry by remember { mutableIntStateOf(0) }

    // Keyed on retry, so this runs once on entry and again after each "Try again". The token is
    // resolved on the IO dispatcher, and only then is checked set, which ends the loading state.
    LaunchedEffect(retry) {
        if (AssistantEnv.token == null) withContext(Dispatchers.IO) { AssistantEnv.resolveToken() }
        signedIn = AssistantEnv.token != null
        checked = true
    }

    // tab, route and focus survive recreation through rememberSaveable, while refresh restarts at
    // 0.
    var tab by rememberSaveable { mutableIntStateOf(0) }
    var route by rememberSaveable { mutableStateOf("home") }
    var focus by rememberSaveable { mutableStateOf<String?>(null) }
    var refresh by remember { mutableIntStateOf(0) }
    val wide = currentWindowSize().widthDp >= 600
    // Keyed by tab below, so each tab keeps its own saved UI state while another tab is showing.
    val stateHolder = rememberSaveableStateHolder()

    fun go(target: String) {
        route = target
    }

    // The two enabled conditions never hold together. On More with a page open, back returns to
    // More's home; on any other non-Today tab, back goes to Today; on Today, neither handler runs
    // and the system handles back.
    BackHandler(enabled = tab == TAB_MORE && route != "home") { route = "home" }
    BackHandler(enabled = tab != 0 && (tab != TAB_MORE || route == "home")) { tab = 0 }

    // A request to open flows switches to More and shows the flows route.
    LaunchedEffect(FlowsNav.open) { if (FlowsNav.open) { tab = TAB_MORE; route = "flows" } }
    // The flag is cleared after switching, so the request acts once and a later true fires the
    // effect again.
    LaunchedEffect(TodayNav.open) { if (TodayNav.open) { tab = 0; TodayNav.open = false } }

    // The bottom bar is hidden while the keyboard is showing.
    val imeVisible = WindowInsets.ime.getBottom(LocalDensity.current) > 0
    Column(Modifier.fillMaxSize().windowInsetsPadding(WindowInsets.safeDrawing)) {
        Box(Modifier.weight(1f).fillMaxWidth()) {
            when {
                !checked -> LoadingState(message = "Signing in")
                // Setting checked to false before retry++ shows the loading state again while the
                // effect re-runs.
                !signedIn -> EmptyState(
                    "",
                    "Not signed in",
                    message = "Keel Assistant uses the sign-in of your Keel launcher. Open the launcher once, then try again.",
                    actionLabel = "Try again",
                    onAction = {
                        checked = false
                        retry++
                    },
                )
                else -> stateHolder.SaveableStateProvider(tab) {
                    when (tab) {
                        0 -> TodayTab(refresh, onOpenAutopilot = { tab = 1 })
                        1 -> AutopilotTab(refresh)
                        2 -> Column(Modifier.fillMaxSize()) {
                            PageHeader("Inbox", actions = {
                                ToolbarButton({ refresh++ }, "Refresh", icon = AIcons.Refresh)
                            })
                            Box(Modifier.weight(1f)) {
                                InboxScreen(refresh)
                            }
                        }
                        else -> when {
                            // Flows always takes the whole area, even in a wide window.
                            route == "flows" -> FlowsScreen(refresh, { route = "home" })
                            // In a wide window with a page open, home sits on the left at a 0.4
                            // split, so tapping a tile replaces the right-hand page.
                            wide && route != "home" -> TwoPane(
                                true,
                                { HomePane(refresh, { refresh++ }, ::go, { focus = it }) },
                                { PagePane(route, refresh, focus, { route = "home" }, { refresh++ }) },
                                split = 0.4f,
                            )
                            route == "home" ->
                                HomePane(refresh, { refresh++ }, ::go, { focus = it })
                            else -> PagePane(route, refresh, focus, { route = "home" }, { refresh++ })
                        }
                    }
                }
            }
        }
        // The bar appears only after a successful sign-in.
        if (checked && signedIn && !imeVisible) {
            BottomBar(
                listOf(
                    NavItem.of("Today", NavIcons.Today),
                    NavItem.of("Autopilot", NavIcons.Autopilot),
                    NavItem.of("Inbox", NavIcons.Inbox),
                    NavItem.of("More", NavIcons.More),
                ),
                tab,
                {
                    // Tapping "More" again while on it goes back to its home page.
                    if (it == tab && tab == TAB_MORE) route = "home"
                    // Example: on More with route "server", tapping Inbox keeps the route, so
                    // returning to More reopens Server, whereas tapping More again resets to home.
                    tab = it
                },
                Modifier.navigationBarsPadding(),
            )
        }
    }
}

@Composable
private fun HomePane(
    refresh: Int,
    onRefresh: () -> Unit,
    onOpen: (String) -> Unit,
    onFocus: (String) -> Unit,
) {
    // The tile column count comes from the current window width.
    val columns = TileLayout.columns(currentWindowSize().widthDp)
    Column(Modifier.fillMaxSize()) {
        PageHeader("More", actions = {
            ToolbarButton(onRefresh, "Refresh everything", icon = AIcons.Refresh)
        })
        // A tapped tile's id becomes focus, which PagePane passes only to ConnectorsScreen.
        HomeScreen(refresh, columns, onOpen, { onFocus(it.id) }, Modifier.weight(1f).fillMaxWidth())
    }
}

@Composable
private fun PagePane(route: String, refresh: Int, focus: String?, onBack: () -> Unit, onRefresh: () -> Unit) {
    PageScaffold(pageTitle(route), onBack, actions = {
        ToolbarButton(onRefresh, "Refresh", icon = AIcons.Refresh)
    }) {
        // Any route not listed, including "settings", shows SettingsScreen. "flows" never reaches
        // here because AssistantHome handles it first.
        when (route) {
            "activity" -> ActivityScreen(refresh)
            "server" -> ServerScreen(refresh)
            "connectors" -> ConnectorsScreen(refresh, focus)
            "apps" -> AppsScreen(refresh)
            "runs" -> RunsScreen(refresh)
            "routines" -> RoutinesScreen(refresh)
            "inbox" -> InboxScreen(refresh)
            "reminders" -> RemindersScreen(refresh)
            else -> SettingsScreen(refresh)
        }
    }
}

/**
 * Routes without an entry get the app name as their title.
 */
private fun pageTitle(route: String): String = when (route) {
    "activity" -> "Activity"
    "server" -> "Server"
    "connectors" -> "Connectors"
    "apps" -> "Apps"
    "runs" -> "Runs"
    "routines" -> "Automations"
    "flows" -> "Flows"
    "inbox" -> "Inbox"
    "reminders" -> "Reminders"
    "settings" -> "Settings"
    else -> "Keel Assistant"
}
