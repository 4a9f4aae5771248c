/*
 * Sends a delete request for the name in nameState and reports the outcome as text in msgState.
 */
package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.runtime.MutableState
import `fun`.harshit.keelassistant.flow.providers.ServerApi
import kotlinx.coroutines.CoroutineScope

private suspend fun deletePythonBlock(
    nameState: MutableState<String>,
    scope: CoroutineScope,
    listState: MutableState<List<String>>,
    msgState: MutableState<String>,
) {
    val msg = try {
        ServerApi.deletePython(nameState.value)
        // refresh runs only after deletePython returns without throwing, and a throw from either
        // call lands in the catch.
        refresh(scope, listState, msgState); "Deleted"
    } catch (e: Exception) { e.message ?: "failed" }
    msgState.value = msg
}
