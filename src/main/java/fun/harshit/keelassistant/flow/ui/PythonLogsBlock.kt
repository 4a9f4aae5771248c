/*
 * Fetches logs for the name in nameState and stores them, or the error text, in outState.
 */
package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.runtime.MutableState
import `fun`.harshit.keelassistant.flow.providers.ServerApi

private suspend fun pythonLogsBlock(nameState: MutableState<String>, outState: MutableState<String>) {
    // An exception with a null message is reported as "failed".
    val out = try { ServerApi.pythonLogs(nameState.value) } catch (e: Exception) { e.message ?: "failed" }
    outState.value = out
}
