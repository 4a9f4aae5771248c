package `fun`.harshit.keelassistant

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import `fun`.harshit.keelassistant.data.AssistantApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

/**
 * Answers a pending proposal straight from an island action, without opening the app.
 *
 * AssistantIsland.tapAnswer returns null when the tap cannot be turned into an
 * answer, in which case nothing is sent.
 *
 * goAsync keeps the broadcast alive while the answer is sent, bounded by a 25 second timeout.
 */
class IslandTapReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val answer = AssistantIsland.tapAnswer(
            intent.getStringExtra("id"), intent.getStringExtra("action")
        ) ?: return
        // The proposal id is read from the store, not the intent, and a failed read is treated
        // like a missing id, so nothing is sent.
        val pid = runCatching { AssistantEnv.store.get("island_prop") }
            .getOrNull() ?: return

        // The broadcast is held open here and always released in the finally, including when
        // withTimeout gives up and its exception is caught.
        val pending = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                withTimeout(25_000) {
                    // Pending proposals are fetched again so an answer is only sent while the
                    // stored proposal is still pending.
                    val item = AssistantApi.proposals("pending")
                        .firstOrNull { it.id == pid } ?: return@withTimeout
                    // Only send an answer the proposal actually offers.
                    if (item.actions.isEmpty() || item.actions.none { it.answer == answer }) {
                        return@withTimeout
                    }
                    AssistantApi.answer(item, answer)
                    // Refresh the pending proposals after answering.
                    AssistantApi.proposals("pending")
                }
            } catch (_: Throwable) {
                // Failures are ignored; the broadcast is still finished below.
            } finally {
                pending.finish()
            }
        }
    }
}
