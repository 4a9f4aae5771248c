/*
 * Flips one watch's enabled flag on the server, then reloads catalog and watches through
 * loadServerData so the list matches what the server holds.
 */
package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.runtime.MutableState
import `fun`.harshit.keelassistant.flow.engine.CatalogEntry
import `fun`.harshit.keelassistant.flow.engine.WatchSpec
import `fun`.harshit.keelassistant.flow.providers.ServerApi
import kotlinx.coroutines.CoroutineScope

internal class WatchToggleCoroutine(
  private val spec: WatchSpec,
  private val scope: CoroutineScope,
  private val catalog: MutableState<List<CatalogEntry>>,
  private val watches: MutableState<List<WatchSpec>>,
  private val msg: MutableState<String>,
) {
  /**
   * spec is a snapshot, so a second tap before the reload lands sends the same value again.
   */
  suspend operator fun invoke() {
    // A failed call is ignored; the data is reloaded either way.
    runCatching { ServerApi.setWatchEnabled(spec.id, !spec.enabled) }
    loadServerData(scope, catalog, watches, msg)
  }
}
