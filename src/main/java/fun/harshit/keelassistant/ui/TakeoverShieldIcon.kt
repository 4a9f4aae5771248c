package `fun`.harshit.keelassistant.ui

import androidx.compose.runtime.Composable
import app.ui.AppComponents
import app.ui.AppTheme

/** Shield icon, active while the engine is on, muted when it is off. */
private class TakeoverShieldIcon(val ui: TakeoverUi) {
    @Composable
    operator fun invoke() {
        // The colour depends only on ui.engineOn, which is read each time this composes.
        AppComponents.icon(
            AIcons.Shield, null,
            if (ui.engineOn) AppTheme.colors().active else AppTheme.colors().muted,
        )
    }
}
