/*
 * Lays out a snooze sheet with the task title, capped at two lines, above the snooze choices, and
 * sends each choice to actions.snooze for this task.
 */
package `fun`.harshit.keelassistant.today

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.AppComponents
import app.ui.Dimens

@Composable
fun SnoozeSheet(task: Task, model: TodayModel, actions: TodayActions) {
    Column(
        modifier = Modifier.padding(Dimens.spacingXl),
        verticalArrangement = Arrangement.spacedBy(Dimens.spacingMd),
    ) {
        Text(task.title, maxLines = 2, style = AppComponents.typography().title)
        // The chosen value d is paired with this task, so SnoozeContent needs no task of its own.
        SnoozeContent(model = model, onSnooze = { d -> actions.snooze(task, d) })
    }
}
