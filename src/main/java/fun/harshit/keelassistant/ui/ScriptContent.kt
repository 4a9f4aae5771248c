/*
 * Renders the script text from a finished prompt test, using the theme's script typography.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.AppTheme
import app.ui.Dimens

class ScriptContent(private val phase: TestPhase) {
    @Composable
    operator fun invoke() {
        // The unchecked cast throws unless phase is Finished, so this must only be composed for
        // that phase.
        val finished = phase as TestPhase.Finished
        Text(
            text = finished.status.script,
            modifier = Modifier.padding(top = Dimens.spacingXs),
            style = AppTheme.current().typography.script,
        )
    }
}
