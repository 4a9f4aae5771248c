/*
 * Lists each built-in registry provider as a row with its label and trigger and action counts.
 */
package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import app.ui.AppComponents
import `fun`.harshit.keelassistant.flow.runtime.Rt

@Composable
fun ColumnScope.BuiltinProvidersSection() {
    Rt.registry.builtins.forEach { p ->
        val d = p.describe()
        // A non-null reason adds a second Unavailable line to the summary.
        val reason = p.unavailableReason()
        AppComponents.ListItem(
            title = d.label,
            summary = "${d.triggers.size} triggers, ${d.actions.size} actions" +
                if (reason == null) "" else "\nUnavailable: $reason",
        )
    }
}
