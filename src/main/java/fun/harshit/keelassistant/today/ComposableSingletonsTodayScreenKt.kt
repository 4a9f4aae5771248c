/*
 * Holds the composable content for the Today settings sheet, run in a ColumnScope.
 */
package `fun`.harshit.keelassistant.today

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// Shared composable lambdas used by the Today screen.
internal object ComposableSingletonsTodayScreenKt {
  internal val settingsSheet: @Composable ColumnScope.() -> Unit =
    @Composable {
      // Scrolls vertically so tall settings stay reachable; the scroll position is remembered
      // across recompositions.
      Column(Modifier.verticalScroll(rememberScrollState())) {
        CheckinSettingsStateful()
      }
    }
}
