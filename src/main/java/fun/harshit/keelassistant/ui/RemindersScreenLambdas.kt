/*
 * Defines an empty-state list item for upcoming reminders and a no-argument composable that draws
 * a "Spoken" status chip tinted with the accent color.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.runtime.Composable
import app.ui.colors
import app.ui.emptyState
import app.ui.statusChip

internal val remindersLambda1 = @Composable { _: androidx.compose.foundation.lazy.LazyItemScope ->
    emptyState(
        "",
        title = "Nothing coming up",
        detail = "Reminders the assistant sets for you, and your spoken briefings, are listed here.",
    )
}

internal val remindersLambda2 = @Composable { statusChip("Spoken", tint = colors().accent) }
