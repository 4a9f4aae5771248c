package `fun`.harshit.keelassistant.flow.runtime

import android.content.BroadcastReceiver
import `fun`.harshit.keelassistant.flow.engine.EngineClock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The wall clock. */
object SystemClock : EngineClock {
    override fun nowMs(): Long = System.currentTimeMillis()
}

/** Runs [block] for a receiver's goAsync() result; failures are swallowed and the result always finishes. */
internal fun launchSafe(scope: CoroutineScope, pending: BroadcastReceiver.PendingResult, block: suspend () -> Unit) {
    scope.launch {
        try { block() } catch (_: Exception) { } finally { pending.finish() }
    }
}
