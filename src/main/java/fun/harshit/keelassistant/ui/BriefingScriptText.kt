/*
 * Renders the briefing script as body text, using the current theme's typography and reading from
 * the state given at construction.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.ui.AppTheme
import `fun`.harshit.keelassistant.data.BriefingState

// The briefing's script text
internal class BriefingScriptText(private val state: BriefingState) {
    @Composable
    operator fun invoke() {
        Text(state.script, style = AppTheme.current().typography.body)
    }
}
