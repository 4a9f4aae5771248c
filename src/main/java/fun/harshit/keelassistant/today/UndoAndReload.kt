/*
 * Runs the undo write on the IO dispatcher, reloads the ledger only if that write succeeded, and
 * reports any other failure through the snack callbacks.
 */
package `fun`.harshit.keelassistant.today

import `fun`.harshit.keelassistant.data.Net
import `fun`.harshit.keelassistant.ui.LoadState
import app.ui.ResultCallbacks
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

internal suspend fun undoAndReload(
    ledgerL: LoadState<List<LedgerEntry>>, snack: ResultCallbacks, entry: LedgerEntry,
) {
    try {
        withContext(Dispatchers.IO) { undoWrite(entry) }
        ledgerL.reload()
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine stops instead of showing an error.
        throw e
    } catch (e: Throwable) {
        snack.reportResultWithTag(Net.friendly(e, "that undo"), null, null)
    }
}
