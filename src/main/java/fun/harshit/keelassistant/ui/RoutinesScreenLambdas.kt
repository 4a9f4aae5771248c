/*
 * Defines routine-screen composables: an empty-state list item, an "Off" chip tinted muted, and a
 * history block over a list of JSON objects. Empty history gives a note; otherwise each entry
 * becomes one small muted line in a column spaced by spacingMd.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.ui.colors
import app.ui.emptyState
import app.ui.spacingMd
import app.ui.statusChip
import `fun`.harshit.keelassistant.data.Generic

internal val routinesLambda1 = @Composable { _: androidx.compose.foundation.lazy.LazyItemScope ->
    emptyState(
        "",
        title = "No routines yet",
        detail = "Add one, for example a 09:30 morning briefing.",
    )
}

internal val routinesLambda2 = @Composable { statusChip("Off", tint = colors().muted) }

internal val routinesLambda3 = @Composable { history: List<kotlinx.serialization.json.JsonObject> ->
    if (history.isEmpty()) {
        Note("No history yet.")
    } else {
        androidx.compose.foundation.layout.Column(
            verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(
                spacingMd,
            ),
        ) {
            // Only the 30 most recent entries are shown
            history.take(30).forEach { entry ->
                Text(
                    text = Generic.line(entry, setOf("script", "prompt"), 5),
                    style = colors().typography.small,
                    color = colors().muted,
                )
            }
        }
    }
}
