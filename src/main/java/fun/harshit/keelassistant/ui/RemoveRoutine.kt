/*
 * Asks the server to delete a routine by its id and reports the outcome through the snackbar
 * callbacks. onDeleted runs only after a successful delete.
 */
package `fun`.harshit.keelassistant.ui

import app.ui.ResultCallbacks
import `fun`.harshit.keelassistant.data.AssistantApi
import `fun`.harshit.keelassistant.data.Net
import `fun`.harshit.keelassistant.data.Routine
import java.util.concurrent.CancellationException

// Deletes one routine server side and reports the outcome
private suspend fun removeRoutine(routine: Routine, snack: ResultCallbacks, onDeleted: () -> Unit) {
    runCatching { AssistantApi.deleteRoutine(routine.id) }
        .onSuccess { snack.reportResult("Removed ${routine.name}", null, null); onDeleted() }
        .onFailure {
            // A cancellation is rethrown rather than shown as a failure, and the error message
            // comes from Net.friendly.
            if (it is CancellationException) throw it
            snack.reportResult(Net.friendly(it, "removing routines"), null, null)
        }
}
