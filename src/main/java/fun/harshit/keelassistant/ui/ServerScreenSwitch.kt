/*
 * Turns the manager on or off by sending a PUT to /switch with a body such as {"enabled":true}. On
 * success it stores the new state, clears error, adds one to pollTick and confirms with a
 * snackbar. On failure it shows the returned words and changes no state.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import app.ui.SnackbarController
import `fun`.harshit.keelassistant.data.ManageApi

/** Switches the manager on or off and reports the outcome. */
private suspend fun switchManager(
    on: Boolean,
    snack: SnackbarController,
    enabled: MutableState<Boolean>,
    error: MutableState<String?>,
    pollTick: MutableIntState,
) {
    val body = buildJsonObject { put("enabled", on) }.toString()
    when (val result = ManageApi.call("PUT", "/switch", body)) {
        is ManageApi.R.Ok -> {
            enabled.value = on
            error.value = null
            pollTick.intValue = pollTick.intValue + 1
            snack.showCentered(
                if (on) "Manager is on" else "Manager is off", null, null,
            )
        }
        is ManageApi.R.Err -> snack.showCentered(result.words, null, null)
    }
}
