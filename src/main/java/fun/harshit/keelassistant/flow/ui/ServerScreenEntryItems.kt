/*
 * Renders one row per catalog entry inside a parent's ColumnScope and reports a click by writing
 * that entry into the shared pick state.
 */
package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.ui.AppComponents
import `fun`.harshit.keelassistant.flow.engine.CatalogEntry

/**
 * The server catalog entries, each as an EntryRow; clicking a row picks that entry.
 */
private class ServerScreenEntryItems(
  private val list: List<CatalogEntry>,
  private val pick: MutableState<CatalogEntry?>,
) {
  @Composable
  operator fun invoke(column: ColumnScope) {
    for (entry in list) {
      // A blank title falls back to the id.
      val title = entry.title.ifBlank { entry.id }
      val sub = buildString {
        // A family entry with id "net" and sensitivity "high" shows "family net.<member>  [high]";
        // a plain entry shows just its id.
        append(if (entry.isFamily) "family ${entry.id}.<member>" else entry.id)
        if (entry.sensitivity.isNotBlank()) append("  [${entry.sensitivity}]")
      }
      // Keyed on entry, so each row keeps the same click lambda across recompositions until its
      // entry changes.
      val onClick = remember(entry) { { pick.value = entry } }
      AppComponents.EntryRow(title, null, sub, null, null, onClick, false, false)
    }
  }
}
