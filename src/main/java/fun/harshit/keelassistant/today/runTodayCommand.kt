package `fun`.harshit.keelassistant.today

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import `fun`.harshit.keelassistant.data.Net
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

/**
 * Starts the command off the main thread. A started job is remembered and
 * polling is kicked off; otherwise the request is marked as waiting.
 */
internal suspend fun runTodayCommand(
    text: String,
    key: String,
    waiting: MutableState<Boolean>,
    jobId: MutableState<String?>,
    pollNonce: MutableIntState,
    cmdError: MutableState<String?>,
) {
    try {
        // The request runs on the IO dispatcher.
        when (val start = withContext(Dispatchers.IO) { TodayApi.startCommand(text, key) }) {
            TodayApi.Started.Waiting -> waiting.value = true
            is TodayApi.Started.Job -> {
                jobId.value = start.id
                // The nonce changes on every started job, even when the new id equals the previous
                // one.
                pollNonce.intValue += 1
            }
        }
    } catch (ce: CancellationException) {
        // Rethrown so coroutine cancellation propagates instead of showing as a command error.
        throw ce
    } catch (t: Throwable) {
        // Show the friendly message, not the raw throwable.
        cmdError.value = Net.friendly(t, "the assistant's command line")
    }
}
