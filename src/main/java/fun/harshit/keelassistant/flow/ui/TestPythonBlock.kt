/*
 * Sends the name, source and sample text to testPython and puts the returned text, or the caught
 * exception's message, into outState.
 */
package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.runtime.MutableState
import `fun`.harshit.keelassistant.flow.providers.ServerApi

private suspend fun testPythonBlock(
    nameState: MutableState<String>,
    sourceState: MutableState<String>,
    sampleState: MutableState<String>,
    outState: MutableState<String>,
) {
    val out = try {
        ServerApi.testPython(nameState.value, sourceState.value, sampleState.value)
    } catch (e: Exception) { e.message ?: "failed" }
    outState.value = out
}
