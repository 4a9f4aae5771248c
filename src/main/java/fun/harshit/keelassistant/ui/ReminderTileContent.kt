package `fun`.harshit.keelassistant.ui

import X1.p_2
import X1.t1_2
import X1.y2_2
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
        // SpaceBetween keeps the action at the bottom of the tile.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.SpaceBetween,
        ) {
            Column(verticalArrangement = Arrangement.spacedBy(p_2.e())) {
                // An empty list gets this note instead, and the loop below then draws nothing.
                if (rest.isEmpty()) {
                    Text(
                        text = "Nothing coming up.",
                        color = y2_2.a().h,
                        style = t1_2.c0().m,
                    )
                }
                for (reminder in rest) {
                    // Every reminder gets one line, and long titles end in an ellipsis. Times are
                    // formatted against the now fixed at construction.
                    Text(
                        text = "${TimeFmt.clock(reminder.fireAtMs, now)}  ${reminder.title}",
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = t1_2.c0().m,
                    )
                }
            }
            // The callback runs before navigation, so its effects happen ahead of opening
            // "reminders".
            ActionTile(AIcons.bell, "Reminders", {
                onCustomize()
                open("reminders")
            })
        }
    }
}
