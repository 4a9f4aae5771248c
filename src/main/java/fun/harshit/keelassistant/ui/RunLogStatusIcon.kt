/*
 * Draws a run's status icon: a warning in the error colour when bad is true, otherwise a check
 * tinted by whether the status is WAITING.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.runtime.Composable
import app.ui.AppComponents
import app.ui.AppTheme
import `fun`.harshit.keelassistant.flow.engine.RunRecord
import `fun`.harshit.keelassistant.flow.engine.RunStatus

@Composable
fun RunLogStatusIcon(bad: Boolean, record: RunRecord) {
    AppComponents.icon(
        if (bad) {
            AIcons.warn
        } else {
            AIcons.check
        },
        null,
        tint = if (bad) {
            AppTheme.colors().error
        } else if (record.status == RunStatus.WAITING) {
            AppTheme.colors().waiting
        } else {
            AppTheme.colors().normal
        },
    )
}
