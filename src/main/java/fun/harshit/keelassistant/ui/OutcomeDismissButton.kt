package `fun`.harshit.keelassistant.ui

import androidx.compose.runtime.Composable
import theme.DismissIcon
import theme.SmallButton

/**
 * Dismiss control for an outcome; the caller decides what dismissing removes.
 */
@Composable
private fun OutcomeDismissButton(onDismiss: () -> Unit) {
    SmallButton(onDismiss, "Dismiss", icon = DismissIcon)
}
