/*
 * Turns one PermUi into a single control and hands the need back through onAllow, leaving the
 * grant itself to the caller.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import app.ui.AppComponents
import app.ui.AppTheme
import app.ui.ButtonStyle
import `fun`.harshit.keelassistant.flow.runtime.Takeover

/** A "Granted" chip, or a button: "Allow" for a runtime permission, "Open" otherwise. */
private class TakeoverPermButton(val ui: PermUi, val onAllow: (`fun`.harshit.keelassistant.flow.runtime.Need) -> Unit) {
    @Composable
    operator fun invoke() {
        if (ui.granted) AppComponents.chip("Granted", color = AppTheme.colors().active)
        else {
            // A non-null runtimePermission result picks "Allow"; a null result, for a need with no
            // runtime permission, picks "Open".
            val label = if (Takeover.runtimePermission(ui.need) != null) "Allow" else "Open"
            // The click does not check ui.granted again; the button exists only when ui.granted
            // was false at composition.
            AppComponents.tonalButton(
                label, { onAllow(ui.need) }, variant = ButtonStyle.Tonal,
                modifier = Modifier.semantics {
                    // Gives accessibility services a description that names the need's title.
                    contentDescription = "Open the settings page for " + ui.need.title
                },
            )
        }
    }
}
