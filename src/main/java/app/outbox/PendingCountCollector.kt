package app.outbox

// Collects the pending count for the work loop.
class PendingCountCollector(private val owner: OutboxWorker) {
    suspend fun collectCounts() {
        // Each change in the pending count wakes the loop.
        owner.sender.getPendingFlow().collect { owner.signals.trySend(Unit) }
    }
}
