package `fun`.harshit.keelassistant.ui

import androidx.compose.runtime.Composable
import app.ui.AppComponents
import app.ui.AppTheme

/** Lock icon: active when granted, warn when not granted but it has users, muted otherwise. */
private class TakeoverLockIcon(val ui: PermUi) {
    @Composable
    operator fun invoke() {
        AppComponents.icon(
            AIcons.Lock, null,
            when {
                // Granted is checked first, so it shows active even when users is above zero.
                ui.granted -> AppTheme.colors().active
                // Warn applies only when not granted.
                ui.users > 0 -> AppTheme.colors().warn
                else -> AppTheme.colors().muted
            },
        )
    }
}
