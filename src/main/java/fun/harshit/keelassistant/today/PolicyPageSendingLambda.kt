/*
 * Draws the send icon in the accent tint when sending is enabled and in the subtle tint otherwise.
 */
package `fun`.harshit.keelassistant.today

import androidx.compose.runtime.Composable
import app.ui.AppIcon
import app.ui.AppIcons
import app.ui.AppTheme
import app.ui.IconSizes

/** The sending icon, tinted by whether sending is enabled. */
@Composable
internal fun SendingIcon(sendingEnabled: Boolean) {
    // With a null contentDescription, accessibility services treat the icon as decoration.
    AppIcon(
        icon = AppIcons.send.image(),
        contentDescription = null,
        tint = if (sendingEnabled) {
            AppTheme.current().accent
        } else {
            AppTheme.current().subtle
        },
        size = IconSizes.compact,
    )
}
