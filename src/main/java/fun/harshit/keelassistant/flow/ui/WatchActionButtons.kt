/*
 * Shows a Pause/Resume and a Delete action for one watch. Each tap launches a coroutine in the
 * caller's scope. The coroutine makes one server call and then reloads the shared catalog and
 * watch lists, so the buttons never edit the lists themselves.
 */
package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.ui.ActionItem
import app.ui.AppComponents
import `fun`.harshit.keelassistant.flow.engine.CatalogEntry
import `fun`.harshit.keelassistant.flow.engine.WatchSpec
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class WatchActionButtons(
  private val spec: WatchSpec,
  private val scope: CoroutineScope,
  private val catalog: MutableState<List<CatalogEntry>>,
  private val watches: MutableState<List<WatchSpec>>,
  private val msg: MutableState<String>,
) {
  companion object {
    /**
     * Runs WatchToggleCoroutine in scope; the toggle itself happens off the composition.
     */
    private fun launchToggle(scope: CoroutineScope,
                             spec: WatchSpec,
                             catalog: MutableState<List<CatalogEntry>>,
                             watches: MutableState<List<WatchSpec>>,
                             msg: MutableState<String>,
    ) { scope.launch { WatchToggleCoroutine(spec, scope, catalog, watches, msg).invoke() } }

    /**
     * Runs WatchDeleteCoroutine in scope; it has no confirmation step.
     */
    private fun launchDelete(scope: CoroutineScope,
                             spec: WatchSpec,
                             catalog: MutableState<List<CatalogEntry>>,
                             watches: MutableState<List<WatchSpec>>,
                             msg: MutableState<String>,
    ) { scope.launch { WatchDeleteCoroutine(spec, scope, catalog, watches, msg).invoke() } }
  }

  @Composable
  operator fun invoke() {
    AppComponents.ActionBar(
      listOf(
        ActionItem(if (spec.enabled) "Pause" else "Resume",
          remember(scope, spec) { { launchToggle(scope, spec, catalog, watches, msg); }; }),
        ActionItem("Delete",
          remember(scope, spec) { { launchDelete(scope, spec, catalog, watches, msg); }; },
          danger = true),
      ),
    )
  }
}
