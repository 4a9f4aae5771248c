/*
 * Shows a status label reading "On" in the theme's primary colour when the routine is enabled, and
 * "Off" in its outline colour otherwise.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.runtime.Composable
import app.ui.AppTheme
import app.ui.StatusLabel
import `fun`.harshit.keelassistant.data.Routine

// On/Off label showing whether a routine is enabled
private class RoutineStateLabel(private val routine: Routine) {
    @Composable
    operator fun invoke() {
        StatusLabel(
            text = if (routine.enabled) "On" else "Off",
            tint = if (routine.enabled) AppTheme.current().primary else AppTheme.current().outline
        )
    }
}
