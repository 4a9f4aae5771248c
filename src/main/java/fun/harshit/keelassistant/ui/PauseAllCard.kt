/*
 * Shows a master switch that pauses or resumes a chosen set of automation parts, plus a list for
 * picking which parts it covers. PauseAllCard holds the state. It loads the chosen parts from the
 * store and reads each part's live state on the IO dispatcher whenever key or tick changes. It
 * then sends pause or resume calls one part at a time and bumps tick afterwards so the states are
 * read again. PauseAllView holds no state of its own: it draws from the selection and states it is
 * given and reports taps back through onMaster and onScope. The busy flag blocks a second batch
 * while one is still running.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import `fun`.harshit.keelassistant.AssistantEnv
import `fun`.harshit.keelassistant.data.AssistantApi
import `fun`.harshit.keelassistant.data.PauseAll
import `fun`.harshit.keelassistant.data.PauseScope
import `fun`.harshit.keelassistant.data.ScopeState
import `fun`.harshit.keelassistant.flow.providers.ServerApi
import `fun`.harshit.keelassistant.flow.runtime.Rt
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.ui.Card
import app.ui.ExpandableRow
import app.ui.Icon
import app.ui.LocalSnackbar
import app.ui.ToggleRow
import app.ui.UiDefaults
import app.ui.palette

/** Store key for the parts chosen to be paused. */
private const val SCOPES_KEY = "pause_all_scopes"

/** Store key for the last known state of the watches. */
private const val WATCH_KEY = "pause_all_watch_state"

/**
 * The "Pause all automation" master switch plus the parts it covers.
 */
@Composable
fun PauseAllCard(
    key: Int,
    onChanged: () -> Unit,
    modifier: Modifier = Modifier,
    elevation: Dp = UiDefaults.elevation,
    initiallyOpen: Boolean = false,
) {
    val scope = rememberCoroutineScope()
    val snack = LocalSnackbar.current

    // The selection is read from the store once, when first remembered; after that it changes only
    // through toggleScope, which also writes it back.
    val selected = remember { mutableStateOf(PauseAll.parse(AssistantEnv.store.get(SCOPES_KEY))) }
    val states = remember { mutableStateOf<Map<PauseScope, ScopeState>>(emptyMap()) }
    val busy = remember { mutableStateOf(false) }
    // Bumped after a change lands so the states are re-read.
    val tick = remember { mutableIntStateOf(0) }

    // Runs again when the caller passes a new key or when applyMaster bumps tick, so the states
    // shown follow the latest change.
    LaunchedEffect(key, tick.intValue) {
        // Re-read every part's state.
        states.value =
            withContext(Dispatchers.IO) {
                // Any failure reading the assistant settings becomes UNKNOWN instead of throwing
                // out of the effect.
                val assistant =
                    runCatching { if (AssistantApi.settings().paused) ScopeState.PAUSED else ScopeState.RUNNING }
                        .getOrDefault(ScopeState.UNKNOWN)
                val flows =
                    when {
                        // The engine check comes first, so a stopped engine reads NOT_RUNNING even
                        // if its kill switch is set.
                        !Rt.isEngineOn() -> ScopeState.NOT_RUNNING
                        Rt.config.killSwitch -> ScopeState.PAUSED
                        else -> ScopeState.RUNNING
                    }
                // Watch state is not asked of the server; it is the value applyMaster saved after
                // a call that did not throw, and an absent or other value reads UNKNOWN.
                val watches =
                    when (AssistantEnv.store.get(WATCH_KEY)) {
                        "paused" -> ScopeState.PAUSED
                        "running" -> ScopeState.RUNNING
                        else -> ScopeState.UNKNOWN
                    }
                mapOf(
                    PauseScope.ASSISTANT to assistant,
                    PauseScope.FLOWS to flows,
                    PauseScope.WATCHES to watches,
                )
            }
    }

    // Only the parts returned by PauseAll.toChange for the wanted state, selection and current
    // states are touched; nothing happens while a batch is running or when no part needs changing.
    fun applyMaster(wantPaused: Boolean) {
        if (busy.value) return
        val pending = PauseAll.toChange(wantPaused, selected.value, states.value)
        if (pending.isEmpty()) return
        busy.value = true
        scope.launch {
            val failed = mutableListOf<String>()
            // Parts are changed in order, one at a time; a part that throws is recorded by its
            // title and the loop goes on to the next.
            for (s in pending) {
                try {
                    withContext(Dispatchers.IO) {
                        when (s) {
                            PauseScope.ASSISTANT -> AssistantApi.pause(wantPaused)
                            PauseScope.FLOWS -> Rt.setKillSwitch(wantPaused)
                            PauseScope.WATCHES -> {
                                ServerApi.setServerKill(wantPaused, "from Keel Assistant")
                                // Saved only after setServerKill returns normally, so a failed
                                // call leaves the last known watch state as it was.
                                AssistantEnv.store.set(WATCH_KEY, if (wantPaused) "paused" else "running")
                            }
                        }
                    }
                } catch (e: CancellationException) {
                    // Cancellation is rethrown so that leaving composition stops the batch rather
                    // than counting the part as unreachable.
                    throw e
                } catch (e: Exception) {
                    failed += s.title
                }
            }
            // Cleared only after every pending part has been tried; the tick bump then makes the
            // effect re-read all states.
            busy.value = false
            tick.intValue++
            onChanged()
            // For example, if ASSISTANT succeeds and WATCHES throws, the message names only the
            // WATCHES title followed by "The rest was changed."
            snack.reportOk(
                if (failed.isEmpty()) (if (wantPaused) "Automation paused." else "Automation resumed.")
                else "Could not reach: ${failed.joinToString(", ")}. The rest was changed.",
                null,
                null,
            )
        }
    }

    // The set is passed through encode and parse so the in-memory selection matches what parse
    // would later read back from the saved text.
    fun toggleScope(s: PauseScope, on: Boolean) {
        selected.value =
            PauseAll.parse(PauseAll.encode(if (on) selected.value + s else selected.value - s))
        AssistantEnv.store.set(SCOPES_KEY, PauseAll.encode(selected.value))
    }

    PauseAllView(
        selected = selected.value,
        states = states.value,
        busy = busy.value,
        onMaster = { applyMaster(it) },
        onScope = { s, on -> toggleScope(s, on) },
        modifier = modifier,
        elevation = elevation,
        initiallyOpen = initiallyOpen,
    )
}

@Composable
fun PauseAllView(
    selected: Set<PauseScope>,
    states: Map<PauseScope, ScopeState>,
    busy: Boolean,
    onMaster: (Boolean) -> Unit,
    onScope: (PauseScope, Boolean) -> Unit,
    modifier: Modifier = Modifier,
    elevation: Dp = UiDefaults.elevation,
    initiallyOpen: Boolean = false,
) {
    // The master switch is disabled while busy or when PauseAll.actionable finds no selected part
    // it can act on.
    val on = PauseAll.isOn(selected, states)
    val actionable = PauseAll.actionable(selected, states)
    // rememberSaveable keeps the list open or closed across configuration changes.
    val listOpen = rememberSaveable { mutableStateOf(initiallyOpen) }

    Card(modifier, subtitle = PauseAll.summary(selected, states), elevation = elevation) {
        ToggleRow(
            title = "Pause all automation",
            checked = on,
            onChange = onMaster,
            enabled = !busy && actionable.isNotEmpty(),
            modifier =
                Modifier.semantics(mergeDescendants = false) {
                    contentDescription =
                        if (on) "Pause all automation, on. Turn off to resume."
                        else "Pause all automation, off. Turn on to stop everything that acts by itself."
                },
            valueLabel = if (busy) "Working" else if (on) "Paused" else "Running",
            leading = {
                Icon(AIcons.shield, null, if (on) palette().activeTint else palette().inactiveTint)
            },
        )
        // For example, two actionable parts with three entries in PauseAll.ALL shows "2 of 3".
        val n = actionable.size
        ExpandableRow(
            title = "What it pauses",
            trailing = "$n of ${PauseAll.ALL.size}",
            showChevron = true,
            onClick = { listOpen.value = !listOpen.value },
        )
        if (listOpen.value) {
            PauseAll.ALL.forEach { s ->
                val state = states[s] ?: ScopeState.UNKNOWN
                // Keying by id ties each row's composition to its part, not to its position in the
                // list.
                key(s.id) {
                    // Part rows are disabled only while busy, so the selection can still be edited
                    // when the master switch is off for lack of actionable parts.
                    ToggleRow(
                        title = s.title,
                        checked = s in selected,
                        onChange = { onScope(s, it) },
                        enabled = !busy,
                        valueLabel = "${s.blurb}  ${PauseAll.stateText(state)}",
                    )
                }
            }
        }
    }
}
