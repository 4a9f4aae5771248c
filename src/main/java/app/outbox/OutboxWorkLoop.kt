package app.outbox

import kotlinx.coroutines.withTimeoutOrNull

// Фоновый drain outbox: спит до nextAttemptAt (от 1 с до 1 мин, час при пустой очереди)
// или до сигнала, затем, если outbox включён и есть pending, вызывает sendPending.
class OutboxWorkLoop(private val owner: OutboxWorker) {
    suspend fun run() {
        while (true) {
            var deadlineMs = (owner.sender.store.gaugeGet("nextAttemptAt") - System.currentTimeMillis())
                .coerceIn(1000L, 60000L)
            // An empty queue sleeps an hour; a new pending count signal ends that wait.
            if (owner.sender.getPendingFlow().value <= 0) deadlineMs = 3600000L
            withTimeoutOrNull(deadlineMs) {
                RetrySignalWaiter(owner).awaitSignal()
            }
            // Timeout and signal both reach this check; sendPending returns at once while the
            // backoff window is still open.
            if (OutboxSettings.enabled.value && owner.sender.getPendingFlow().value > 0) {
                owner.sender.sendPending(owner.sendFn)
            }
        }
    }
}
