/*
 * Renders a small Dismiss button with the dismiss icon, which calls onDismiss when pressed.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.runtime.Composable
import app.ui.DismissIcon
import app.ui.SmallButton

@Composable
private fun OutcomeDismissButton(onDismiss: () -> Unit) {
    SmallButton("Dismiss", onDismiss, icon = DismissIcon)
}
