package app.outbox

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import network.Connectivity

/**
 * Runs the outbox in the background: [OutboxWorkLoop] drains [sender] with [sendFn], woken by
 * pending-count changes, the enabled setting and the network coming back.
 */
class OutboxWorker(
    val sender: OutboxSender,
    private val scope: CoroutineScope,
    send: suspend (List<OutboxEntry>, String) -> Any,
) {
    val signals = Channel<Unit>(Channel.CONFLATED)
    val sendFn: suspend (List<OutboxEntry>, String) -> SendResult = { rows, digest -> send(rows, digest) as SendResult }
    private val started = AtomicBoolean(false)

    /** Starts the loop once; every call also wakes it. */
    fun start(context: Context) {
        if (started.compareAndSet(false, true)) {
            Connectivity.start(context)
            scope.launch { OutboxWorkLoop(this@OutboxWorker).run() }
            scope.launch { OutboxObserver(this@OutboxWorker).observe() }
            scope.launch { PendingCountCollector(this@OutboxWorker).collectCounts() }
            scope.launch { Connectivity.online.collect { if (it) signals.trySend(Unit) } }
        }
        signals.trySend(Unit)
    }
}
