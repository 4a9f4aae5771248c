/*
 * Deletes one watch on the server by its id, then reloads the shared catalog and watch lists
 * through loadServerData with the same scope and message state.
 */
package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.runtime.MutableState
import `fun`.harshit.keelassistant.flow.engine.CatalogEntry
import `fun`.harshit.keelassistant.flow.engine.WatchSpec
import `fun`.harshit.keelassistant.flow.providers.ServerApi
import kotlinx.coroutines.CoroutineScope

internal class WatchDeleteCoroutine(
  private val spec: WatchSpec,
  private val scope: CoroutineScope,
  private val catalog: MutableState<List<CatalogEntry>>,
  private val watches: MutableState<List<WatchSpec>>,
  private val msg: MutableState<String>,
) {
  suspend operator fun invoke() {
    // A failed call is ignored; the data is reloaded either way.
    runCatching { ServerApi.deleteWatch(spec.id) }
    // The row disappears only if the reloaded list no longer contains this watch.
    loadServerData(scope, catalog, watches, msg)
  }
}
