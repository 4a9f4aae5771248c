/*
 * Reads the trashed flows from the runtime database and can only be called from a coroutine.
 */
package `fun`.harshit.keelassistant.ui

import `fun`.harshit.keelassistant.flow.data.FlowDb
import `fun`.harshit.keelassistant.flow.runtime.Rt

private suspend fun loadTrashed(): List<FlowDb.Trashed> = Rt.db.trash()
