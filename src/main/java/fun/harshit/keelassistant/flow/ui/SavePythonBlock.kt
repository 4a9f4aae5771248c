/*
 * Gathers the five editor states into one value through cur, sends it with savePython, then calls
 * refresh and writes "Saved" or the caught exception's message to msgState.
 */
package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.runtime.MutableState
import `fun`.harshit.keelassistant.flow.providers.ServerApi
import kotlinx.coroutines.CoroutineScope

private suspend fun savePythonBlock(
    nameState: MutableState<String>,
    sourceState: MutableState<String>,
    scheduleState: MutableState<String>,
    onEventState: MutableState<String>,
    enabledState: MutableState<Boolean>,
    scope: CoroutineScope,
    listState: MutableState<List<String>>,
    msgState: MutableState<String>,
) {
    val msg = try {
        ServerApi.savePython(cur(nameState, sourceState, scheduleState, onEventState, enabledState))
        // If refresh throws, its message replaces "Saved" even though savePython already returned.
        refresh(scope, listState, msgState); "Saved"
    } catch (e: Exception) { e.message ?: "failed" }
    msgState.value = msg
}
