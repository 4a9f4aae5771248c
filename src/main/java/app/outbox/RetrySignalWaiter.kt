package app.outbox

class RetrySignalWaiter(private val owner: OutboxWorker) {
    // Suspends until the work loop is signalled.
    suspend fun awaitSignal() {
        // Each signal is consumed, so several sends before this call may wake it only once.
        owner.signals.receive()
    }
}
