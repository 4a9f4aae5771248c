/*
 * Adds two icon buttons to the caller's row. One opens check-in settings by setting the shared
 * flag to true, and the other runs the supplied refresh action.
 */
package `fun`.harshit.keelassistant.today

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.ui.AppIconButton
import app.ui.Refresh
import app.ui.findIcon

@Composable
internal fun RowScope.TodayTabSettingsEntry(
    settingsOpen: MutableState<Boolean>,
    actions: TodayActions,
) {
    // Keyed on the state holder, so the click lambda is rebuilt only when a different holder is
    // passed.
    val openSettings = remember(settingsOpen) { { settingsOpen.value = true } }
    AppIconButton(
        onClick = openSettings,
        contentDescription = "Check-in settings",
        // An icon looked up by name wins; the rounded settings icon is the fallback.
        icon = findIcon("Settings") ?: Icons.Rounded.Settings,
    )
    AppIconButton(
        onClick = actions.refresh,
        contentDescription = "Refresh",
        icon = Refresh,
    )
}
