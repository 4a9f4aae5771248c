/*
 * Renders one row per entry in PERMS, each with a granted badge or a Grant button, followed by
 * buttons for the app details screen and a manual recheck. The shared tick counter drives the
 * rechecks: bumping it changes every remember key, so each granted check runs again.
 */
package `fun`.harshit.keelassistant.flow.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import app.ui.AppComponents
import app.ui.AppTheme
import app.ui.ButtonStyle
import app.ui.TextComposables
import `fun`.harshit.keelassistant.flow.runtime.Rt

@Composable
fun ColumnScope.PermissionsSection(
    context: Context,
    tick: MutableIntState,
    rt: c.g_2,
) {
    // Granted state is re-read whenever tick changes.
    for (p in PERMS) {
        val t = tick.intValue
        // Because the check is keyed on t, it runs once per tick value rather than on every
        // recomposition.
        val granted = remember(t) { p.granted(context) }
        AppComponents.ListItem(
            title = p.title,
            summary = p.why,
            trailing = {
                if (granted) {
                    AppComponents.Badge("GRANTED", color = AppTheme.colors.success)
                } else {
                    AppComponents.ActionButton(
                        label = "Grant",
                        onClick = { grant(rt, context, p.id) },
                        style = ButtonStyle.Tonal,
                    )
                }
            },
        )
    }

    AppComponents.ActionButton(
        label = "App info (restricted settings)",
        onClick = { openAppSettings(context) },
        style = ButtonStyle.Ghost,
    )
    AppComponents.ActionButton(
        label = "Check again",
        onClick = { tick.intValue = tick.intValue + 1 },
        style = ButtonStyle.Ghost,
    )
    // Shows the stored listener_error text in the error color, and draws nothing when no value is
    // stored.
    Rt.db.kvGet("listener_error")?.let {
        TextComposables.LabelText(it, color = AppTheme.colors.error)
    }
}

/**
 * The package URI points the settings screen at this app's own details page.
 */
private fun openAppSettings(context: Context) {
    context.startActivity(
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:${context.packageName}"))
    )
}
