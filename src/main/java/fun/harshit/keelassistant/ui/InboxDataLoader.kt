/*
 * Runs the three inbox loads concurrently in the caller's scope and packs their results into
 * InboxData once all of them finish.
 */
package `fun`.harshit.keelassistant.ui

import `fun`.harshit.keelassistant.data.Net
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

// Load every surface in parallel - fold the three results into plain data.
internal suspend fun CoroutineScope.loadInbox(): InboxData {
    val pending = async { loadPending() }
    val drafted = async { loadDrafted() }
    val executed = async { loadExecuted() }
    val ex = executed.await()
    val dr = drafted.await()
    val pe = pending.await()
    // A failed drafted or executed load becomes an empty list, and only an executed failure adds a
    // friendly note.
    return InboxData(
        pending = pe,
        drafted = dr.getOrDefault(emptyList()),
        executed = ex.getOrDefault(emptyList()),
        executedNote = ex.exceptionOrNull()?.let { Net.friendly(it, "the list of recent actions") },
    )
}
