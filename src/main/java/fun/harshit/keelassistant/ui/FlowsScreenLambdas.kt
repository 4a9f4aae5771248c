/*
 * Defines an empty-state list item for deleted flows, shown with the tray icon, and a no-argument
 * composable that draws the flow icon badge tinted with the secondary color.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.runtime.Composable
import app.ui.colors
import app.ui.emptyStateWithIcon
import app.ui.iconBadge

internal val flowsLambda1 = @Composable { _: androidx.compose.foundation.lazy.LazyItemScope ->
    emptyStateWithIcon(
        icon = AIcons.tray,
        title = "Nothing deleted",
        detail = "Flows you delete are kept here.",
    )
}

internal val flowsLambda2 = @Composable { iconBadge(AIcons.flow, null, tint = colors().secondary) }
