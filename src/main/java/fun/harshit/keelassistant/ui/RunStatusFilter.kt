/*
 * draws an All chip and one chip per RunStatus, keeping the chosen status in status or an empty
 * string for no filter; chips show lowercase names but status stores the exact enum name
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.ui.ToggleChip
import `fun`.harshit.keelassistant.flow.engine.RunStatus

@Composable
internal fun RunStatusFilter(status: MutableState<String>) {
  ToggleChip(
      "All",
      status.value.isEmpty(),
      remember(status) { { status.value = "" } },
  )
  RunStatus.values().forEach {
    ToggleChip(
        it.name.lowercase(),
        status.value == it.name,
        // tapping the active status again clears the filter
        remember(status, it) { { status.value = if (status.value == it.name) "" else it.name } },
    )
  }
}
