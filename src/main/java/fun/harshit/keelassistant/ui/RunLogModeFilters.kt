/*
 * Two chips toggle a shared mode filter between empty (no filter), DRY and LIVE. Tapping the
 * selected chip clears the filter, and tapping the other chip switches to it.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.ui.AppComponents

@Composable
fun RunLogModeFilters(mode: MutableState<String>) {
    AppComponents.filterChip(
        text = "Dry-run",
        selected = mode.value == "DRY",
        onClick = remember(mode) { { mode.value = if (mode.value == "DRY") "" else "DRY" } },
    )
    AppComponents.filterChip(
        text = "Real",
        selected = mode.value == "LIVE",
        onClick = remember(mode) { { mode.value = if (mode.value == "LIVE") "" else "LIVE" } },
    )
}
