package `fun`.harshit.keelassistant.ui

import androidx.compose.runtime.Composable
import app.ui.AppComponents
import app.ui.AppTheme

/** Flow icon, active while a flow is running, muted otherwise. */
private class TakeoverFlowIcon(val ui: TakeoverUi) {
    @Composable
    operator fun invoke() {
        // The colour depends only on ui.flowRunning, which is read each time this composes.
        AppComponents.icon(
            AIcons.Flow, null,
            if (ui.flowRunning) AppTheme.colors().active else AppTheme.colors().muted,
        )
    }
}
