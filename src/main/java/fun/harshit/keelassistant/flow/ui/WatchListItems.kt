/*
 * Renders each watch in the shared list as a row. The row's subtitle holds the watch's condition,
 * params, counters, last fire time, disable reason and error. Its trailing actions come from
 * WatchActionButtons, which get the same scope and shared states and so reload this list after
 * they act.
 */
package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.ui.AppComponents
import `fun`.harshit.keelassistant.flow.engine.CatalogEntry
import `fun`.harshit.keelassistant.flow.engine.WatchSpec
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope

internal class WatchListItems(
  private val watches: MutableState<List<WatchSpec>>,
  private val scope: CoroutineScope,
  private val catalog: MutableState<List<CatalogEntry>>,
  private val msg: MutableState<String>,
) {
  companion object {
    /**
     * Turns one param entry into "key=value".
     */
    private fun formatParam(e: Map.Entry<String, String>): CharSequence { return "${e.key}=${e.value}"; }
  }

  @Composable
  operator fun invoke(column: ColumnScope) {
    for (spec in watches.value) {
      val title = spec.name.ifBlank { spec.dataPoint }
      // Params {a=1, b=2} become "a=1 b=2"; an empty map becomes "", which leaves a trailing space
      // after the condition.
      val params = spec.params.entries.joinToString(" ") { formatParam(it) }
      // Only the first 80 characters of the error are kept, on a line of their own that is
      // appended last.
      val err = if (spec.lastError.isBlank()) "" else "\nerror: ${spec.lastError.take(80)}"
      val sub = buildString {
        append("${spec.dataPoint}: ${spec.condition}")
        append(" $params")
        append("\nfired ${spec.firedCount}, suppressed ${spec.suppressedCount}")
        // A zero or negative time is taken to mean the watch has never fired, so no time is shown.
        if (spec.lastFiredAtMs > 0L) {
          // The time is formatted in the device's default locale and time zone.
          val fmt = SimpleDateFormat("MMM d HH:mm", Locale.getDefault())
          append(", last ${fmt.format(Date(spec.lastFiredAtMs))}")
        }
        if (spec.disabledReason.isNotBlank()) append("\nDISABLED: ${spec.disabledReason}")
        append(err)
      }
      AppComponents.EntryRow(title, null, sub, null,
        actionsContent = { WatchActionButtons(spec, scope, catalog, watches, msg)() })
    }
  }
}
