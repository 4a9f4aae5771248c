/*
 * Asks the server to reconnect WhatsApp, shows the outcome in a snackbar, calls onChanged only on
 * success, then clears reconnecting.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.runtime.MutableState
import `fun`.harshit.keelassistant.data.AssistantApi
import `fun`.harshit.keelassistant.data.Net
import java.util.concurrent.CancellationException

internal suspend fun reconnectWhatsAppButton(
    snack: app.ui.SnackbarController,
    onChanged: () -> Unit,
    reconnecting: MutableState<Boolean>,
) {
    runCatching { AssistantApi.waReconnect() }
        .onSuccess {
            snack.show("Reconnecting WhatsApp", null, null)
            onChanged()
        }
        .onFailure {
            // Rethrown so cancellation ends the coroutine instead of showing an error snackbar;
            // the reconnecting reset below is then skipped.
            if (it is CancellationException) throw it

            snack.show(Net.friendly(it, "reconnecting WhatsApp"), null, null)
        }
    reconnecting.value = false
}
