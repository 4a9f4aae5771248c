package `fun`.harshit.keelassistant.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import `fun`.harshit.keelassistant.data.AssistantApi
import `fun`.harshit.keelassistant.data.Net
import java.util.concurrent.CancellationException

/** Fetch the Google connect link and open it in the browser, then call [onChanged].
 *  Clears [busy] when done. */
internal suspend fun connectGoogle(
    snack: app.ui.SnackbarController,
    ctx: Context,
    onChanged: () -> Unit,
    busy: MutableState<Boolean>,
) {
    // A null or blank link opens nothing and skips onChanged. Cancellation is rethrown, not
    // reported, so it skips the busy reset below.
    runCatching { AssistantApi.googleConnectLink() }
        .onSuccess { link -> if (!link.isNullOrBlank()) { openInBrowser(ctx, link); onChanged() } else snack.show("The server sent no link", null, null) }
        .onFailure { if (it is CancellationException) throw it; snack.show(Net.friendly(it, "the Google connect link"), null, null) }
    // Reached after success or any other failure, so the control is usable again.
    busy.value = false
}
