/*
 * Renders the reminders tile body from state captured at construction: the reminder list and a
 * reference time. Each call to invoke lays out text rows above a single action button. That button
 * fires the caller's callback first and then the navigation callback.
 */
package `fun`.harshit.keelassistant.ui

import app.ui.AppTheme
import app.ui.Dimens
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import `fun`.harshit.keelassistant.data.Reminder
import `fun`.harshit.keelassistant.data.TimeFmt

/**
 * Body of the home reminders tile: one line per upcoming reminder (time and
 * title), a note when there are none, and a "Reminders" action that runs
 * [invoke]'s callback and then opens "reminders".
 */
internal class ReminderTileContent(
    private val open: (String) -> Unit,
    private val rest: List<Reminder>,
    private val now: Long,
) {
    @Composable
    operator fun invoke(
        scope: ColumnScope,
        onCustomize: () -> Unit,
    ) {
        // SpaceBetween pins the text rows to the top and the action tile to the bottom of the
        // filled height.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.SpaceBetween,
        ) {
            Column(verticalArrangement = Arrangement.spacedBy(Dimens.spacingXs)) {
                // Only an empty list shows this note, and then the loop below draws nothing, so
                // the note and the rows never appear together.
                if (rest.isEmpty()) {
                    Text(
                        text = "Nothing coming up.",
                        color = AppTheme.current().muted,
                        style = AppTheme.current().typography.body,
                    )
                }
                for (reminder in rest) {
                    // Each time is formatted against the now captured at construction, not the
                    // live clock. One line with ellipsis keeps a long title from pushing the
                    // action tile down.
                    Text(
                        text = "${TimeFmt.clock(reminder.fireAtMs, now)}  ${reminder.title}",
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = AppTheme.current().typography.body,
                    )
                }
            }
            ActionTile(AIcons.bell, "Reminders", {
                // This runs before open, so the caller's callback completes before navigation to
                // the reminders route is requested.
                onCustomize()
                open("reminders")
            })
        }
    }
}
